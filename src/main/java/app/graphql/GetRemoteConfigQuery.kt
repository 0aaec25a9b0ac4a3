/*
 * Describes one GraphQL query that sends a RemoteConfigInput and reads back remote config fields.
 * The Apollo runtime calls id, document and name to identify the operation, and serializeVariables
 * to write the input. It then calls adapter to parse the response into Data and rootField to
 * describe the selected fields.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.ads.adapter.GetRemoteConfigDataAdapter
import graphql.adapters.SdkInfoInputAdapter
import app.graphql.operation.RemoteConfigQuery.remoteConfigFields
import app.ads.input.QueryType
import app.ads.input.RemoteConfigInput

data class GetRemoteConfigQuery(
  val input: RemoteConfigInput
) : Query<GetRemoteConfigQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * Writes the input under the key "input", which matches the $input variable declared in
   * OPERATION_DOCUMENT.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    writer.name("input")
    SdkInfoInputAdapter.obj().toJson(writer, customScalarAdapters, input)
  }

  override fun adapter(): Adapter<Data> = GetRemoteConfigDataAdapter.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data", type = QueryType.queryType
      ).selections(selections = remoteConfigFields).build()

  /**
   * Response root whose getRemoteConfig field may be null.
   */
  data class Data(
    val getRemoteConfig:GetRemoteConfig?
  ) : Query.Data

  companion object {
    const val OPERATION_ID: String =
        "57fec10754c9fadcb07f4f19244e8df138d20cc4f116ecde3c1094ef8c0066e1"

    /**
     * ${'$'} keeps the dollar sign literal so Kotlin does not start a string template there.
     */
    val OPERATION_DOCUMENT: String =
        "query GetRemoteConfig(${'$'}input: RemoteConfigInput!) { getRemoteConfig(input: ${'$'}input) { displayTag displayTagMacro active resAt } }"

    val OPERATION_NAME: String = "GetRemoteConfig"
  }
}
