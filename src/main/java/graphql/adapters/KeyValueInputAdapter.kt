/*
 * Serializes an InvokeInput as the body of a GraphQL input object. userId, key and timestamp are
 * always written as "uid", "key" and "time", while value is written only when its Optional is
 * Present. Decoding throws.
 */
package graphql.adapters

import app.ads.input.InvokeInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present

object KeyValueInputAdapter : Adapter<InvokeInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): InvokeInput {
    throw IllegalStateException("Input type used in output position")
  }

  override
      fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: InvokeInput,
  ) {
    writer.name("uid")
    StringAdapter.toJson(writer, customScalarAdapters, value.userId)
    writer.name("key")
    StringAdapter.toJson(writer, customScalarAdapters, value.key)
    // An Absent value leaves the "value" key out, while Present(null) writes "value": null.
    if (value.value is Optional.Present) {
      writer.name("value")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.value)
    }
    writer.name("time")
    // timestamp is written with AnyAdapter, whose output follows the value's runtime type rather
    // than a fixed scalar.
    AnyAdapter.toJson(writer, customScalarAdapters, value.timestamp)
  }
}
