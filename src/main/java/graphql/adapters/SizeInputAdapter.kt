package graphql.adapters

import app.ads.input.AdSize
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present

/**
 * Writes an AdSize input object; both dimensions are optional ints.
 */
object SizeInputAdapter : Adapter<AdSize> {
  /**
   * Reading throws, so this adapter serves only for writing.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AdSize {
    throw IllegalStateException("Input type used in output position")
  }

  /**
   * Emits only the w and h pairs, without braces. DeviceInfoInputAdapter supplies the braces by
   * wrapping this adapter in obj().
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AdSize,
  ) {
    // If both dimensions are Absent, nothing is written here, so the wrapped result is an empty
    // object {}.
    if (value.width is Optional.Present) {
      writer.name("w")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters,
          value.width)
    }
    // Present(null) for height writes "h": null, while Absent leaves "h" out entirely.
    if (value.height is Optional.Present) {
      writer.name("h")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters,
          value.height)
    }
  }
}
