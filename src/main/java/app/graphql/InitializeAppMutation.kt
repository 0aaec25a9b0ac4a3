/*
 * Describes the InitializeApp GraphQL mutation for an Apollo client. It carries the optional
 * input, the query text and its identifier, writes the variables, and supplies the adapter and
 * compiled selections that turn the reply into InitializeAppData. The client calls
 * serializeVariables when sending and adapter() when parsing the response. The fields asked for in
 * document() must therefore match what InitializeAppDataAdapter and
 * InitializeAppMutationSelections expect.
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
import app.ads.adapter.InitializeAppDataAdapter
import app.ads.input.InitializeAppInput
import app.ads.input.MutationType
import app.graphql.operation.InitializeAppMutationSelections
import graphql.adapters.AuidInputAdapter

data class InitializeAppMutation(
  val input: Optional<InitializeAppInput?>,
) : Mutation<InitializeAppData> {
  override fun id(): String = "f1deb09784d6493e91b74b6445418cde00a5a286bbd2edf3e84b85db8af28b7e"

  /**
   * Both giftBoxes selections ask for the same eight fields. They line up with GiftBox2 under
   * profile.state and with GiftBoxOne under account.
   */
  override fun document(): String = "mutation InitializeApp(\$input: InitializeAppInput) { initializeApp(input: \$input) { profile { appToken appTokenExpire state { auth invalidated giftBoxes { id openedAt createdAt point appId auid accountId canOpenTimestamp } } connected createdAt } account { id userName email profileImage wallet createdAt point giftBoxes { id openedAt createdAt point appId auid accountId canOpenTimestamp } } } }"

  override fun name(): String = "InitializeApp"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // An Absent input writes no variable at all, while Present(null) writes an explicit JSON null.
    if (input is Optional.Present) {
      writer.name("input")
      AuidInputAdapter.obj().nullable().present().toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = input)
    }
  }

  override fun adapter(): Adapter<InitializeAppData> = InitializeAppDataAdapter.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = MutationType.mutationType
  ).selections(InitializeAppMutationSelections.initializeAppFields).build()
}
