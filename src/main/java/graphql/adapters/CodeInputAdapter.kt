/*
 * Serializes an OptInWalletTriggerInput as two required string fields for a GraphQL request: appId
 * under "auid", then code under "code". Decoding is rejected.
 */
package graphql.adapters

import app.ads.input.OptInWalletTriggerInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CodeInputAdapter : Adapter<OptInWalletTriggerInput> {
  override
      fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
          OptInWalletTriggerInput {
    // Any attempt to read this type from a response throws IllegalStateException.
    throw IllegalStateException("Input type used in output position")
  }

  override
      fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OptInWalletTriggerInput,
  ) {
    // No beginObject or endObject is written here, so the caller supplies the braces around these
    // two pairs.
    writer.name("auid")
    StringAdapter.toJson(writer, customScalarAdapters, value.appId)
    writer.name("code")
    StringAdapter.toJson(writer, customScalarAdapters, value.code)
  }
}
