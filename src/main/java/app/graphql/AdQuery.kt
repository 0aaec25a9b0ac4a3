/*
 * Describes the RequestAd GraphQL operation to Apollo. Its id, document text and name come from
 * the companion constants, and the AdRequest input is written as the only variable.
 * RequestAdAdapter parses the response into an AdResponse, and rootField pairs the query type with
 * the requestAdFields selections.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.ads.adapter.RequestAdAdapter
import graphql.adapters.DeviceInfoInputAdapter
import app.graphql.operation.RequestAdQuerySelections.requestAdFields
import app.ads.input.AdRequest
import app.ads.input.QueryType

data class AdQuery(
  val input: AdRequest
) : Query<AdResponse> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * Writes only the input variable, and its key must match $input in OPERATION_DOCUMENT or the
   * server sees no value.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    writer.name("input")
    DeviceInfoInputAdapter.obj().toJson(writer, customScalarAdapters, input)
  }

  override fun adapter(): Adapter<AdResponse> = RequestAdAdapter.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data", type = QueryType.queryType
      ).selections(selections = requestAdFields).build()

  companion object {
    // id() returns this as the operation's identifier, and it is kept exactly as written.
    const val OPERATION_ID: String =
        "7a93aa684b70a8f3e5cee39a66ce05a90412b693ae27426f0020f74eda52fcbb"

    /**
     * The selected fields must stay in step with requestAdFields and CreativeDetailsAdapter.
     */
    val OPERATION_DOCUMENT: String =
        "query RequestAd(${'$'}input: AdRequest!) { requestAd(input: ${'$'}input) { id creative action format icon cover advertiser advertiserURL body headline callToAction destinationURL accountTag creativeTag } }"

    val OPERATION_NAME: String = "RequestAd"
  }
}
