/*
 * Serializes an InitializeAppInput into the fields of a GraphQL input object, writing its appId
 * under the key "auid". It only writes; decoding is rejected.
 */
package graphql.adapters

import app.ads.input.InitializeAppInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AuidInputAdapter : Adapter<InitializeAppInput> {
  override
      fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
          InitializeAppInput {
    // Decoding is not supported, and any call throws IllegalStateException.
    throw IllegalStateException("Input type used in output position")
  }

  override
      fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: InitializeAppInput,
  ) {
    writer.name("auid")
    // appId is written unconditionally as a string. Only this name/value pair is emitted, so the
    // caller must open and close the surrounding object.
    StringAdapter.toJson(writer, customScalarAdapters, value.appId)
  }
}
