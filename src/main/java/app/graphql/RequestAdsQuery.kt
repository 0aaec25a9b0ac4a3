/*
 * Describes one GraphQL query that sends an AdRequest and returns ads with an id, format,
 * creative, call to action and destination URL. The Apollo runtime identifies it through id,
 * document and name, and writes the input through serializeVariables. It parses the response with
 * RequestAdsAdapter into RequestAdsData and uses rootField for the selected fields.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.ads.adapter.RequestAdsAdapter
import graphql.adapters.DeviceInfoInputAdapter
import app.graphql.operation.RequestAdsQuery.requestAdsFields
import app.ads.input.AdRequest
import app.ads.input.QueryType

/**
 * Apollo query that fetches a list of ads for the given AdRequest input.
 */
data class RequestAdsQuery(
  val input: AdRequest
) : Query<RequestAdsData> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * Writes the request under the key "input", the name of the $input variable that the document
   * declares.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    writer.name("input")
    DeviceInfoInputAdapter.obj().toJson(writer, customScalarAdapters, input)
  }

  override fun adapter(): Adapter<RequestAdsData> = RequestAdsAdapter.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data", type = QueryType.queryType
      ).selections(selections = requestAdsFields).build()

  companion object {
    const val OPERATION_ID: String =
        "e651627d87379b5e5bf0f6c18441c06c33852e05d12f39dffab1a1d6bcde8197"

    // The variable is declared AdRequest!, so GraphQL requires a non-null value for it.
    val OPERATION_DOCUMENT: String =
        "query RequestAds(${'$'}input: AdRequest!) { requestAds(input: ${'$'}input) { id format creative callToAction destinationURL } }"

    val OPERATION_NAME: String = "RequestAds"
  }
}
