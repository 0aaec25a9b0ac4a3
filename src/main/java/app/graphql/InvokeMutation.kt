/*
 * Describes the Invoke GraphQL mutation, which sends an optional InvokeInput and reads back only a
 * message. InvokeAdapter parses that message into InvokeData. The client writes the variables
 * through serializeVariables before sending and parses the reply with adapter(). rootField() gives
 * the same one-field selection as a compiled tree.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import app.ads.adapter.InvokeAdapter
import app.ads.input.InvokeInput
import app.ads.input.MutationType
import app.graphql.operation.InvokeMutationSelections
import graphql.adapters.KeyValueInputAdapter

data class InvokeMutation(
  val input: Optional<InvokeInput?>,
) : Mutation<InvokeData> {
  override fun id(): String = "05f259ead165d58c33c408fe1ab925e4313946cf43887124bdc51334e506c3cd"

  override fun document(): String = "mutation Invoke(\$input: InvokeInput) { invoke(input: \$input) { message } }"

  override fun name(): String = "Invoke"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Only a Present input is written under the name "input"; Absent leaves the variable out of
    // the request.
    if (input is Optional.Present) {
      writer.name("input")
      KeyValueInputAdapter.obj().nullable().present().toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = input)
    }
  }

  /**
   * InvokeData holds a nullable InvokeResult, whose message is non-null.
   */
  override fun adapter(): Adapter<InvokeData> = InvokeAdapter.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = MutationType.mutationType
  ).selections(InvokeMutationSelections.invokeFields).build()
}
