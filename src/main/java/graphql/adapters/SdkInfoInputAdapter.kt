/*
 * Serializes a RemoteConfigInput as the body of a GraphQL input object. userId, sdkVersion and
 * tagHash are required strings, written in that order as "uid", "sdkv" and "tagHash". metaInfo and
 * production are Optionals included only when Present. The caller must open and close the object,
 * and decoding throws.
 */
package graphql.adapters

import app.ads.input.RemoteConfigInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present

object SdkInfoInputAdapter : Adapter<RemoteConfigInput> {
  override
      fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RemoteConfigInput {
    throw IllegalStateException("Input type used in output position")
  }

  override
      fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RemoteConfigInput,
  ) {
    writer.name("uid")
    StringAdapter.toJson(writer, customScalarAdapters, value.userId)
    writer.name("sdkv")
    StringAdapter.toJson(writer, customScalarAdapters, value.sdkVersion)
    writer.name("tagHash")
    StringAdapter.toJson(writer, customScalarAdapters, value.tagHash)
    // Absent omits the key, while Present(null) writes an explicit null, so the two cases stay
    // distinguishable in the JSON.
    if (value.metaInfo is Optional.Present) {
      writer.name("metaInfo")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.metaInfo)
    }
    if (value.production is Optional.Present) {
      writer.name("production")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters,
          value.production)
    }
  }
}
