/*
 * Serializes an AdRequest into the body of a GraphQL input object. userId is always written as
 * "uid". Every other property is an Apollo Optional and is written under a short key only when it
 * is Present, so Absent properties are left out of the JSON while Present(null) produces an
 * explicit null. The nested adSize is handed to SizeInputAdapter wrapped in obj(), which adds the
 * braces that adapter leaves out. Reading an AdRequest back throws.
 */
package graphql.adapters

import app.ads.input.AdRequest
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

object DeviceInfoInputAdapter : Adapter<AdRequest> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AdRequest {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AdRequest,
  ) {
    writer.name("uid")
    StringAdapter.toJson(writer, customScalarAdapters, value.userId)
    // For example, with adUnit = Optional.Absent and platform = Optional.Present(null), the output
    // has no "unit" key but does contain "pf": null.
    if (value.adUnit is Optional.Present) {
      writer.name("unit")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.adUnit)
    }
    if (value.platform is Optional.Present) {
      writer.name("pf")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.platform)
    }
    if (value.locale is Optional.Present) {
      writer.name("lcl")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.locale)
    }
    if (value.timeZone is Optional.Present) {
      writer.name("tz")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.timeZone)
    }
    if (value.deviceModel is Optional.Present) {
      writer.name("model")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.deviceModel)
    }
    if (value.osVersion is Optional.Present) {
      writer.name("osv")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.osVersion)
    }
    if (value.appVersion is Optional.Present) {
      writer.name("appv")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.appVersion)
    }
    if (value.adSize is Optional.Present) {
      writer.name("size")
      // obj() brackets SizeInputAdapter's bare fields with braces, nullable() lets a Present(null)
      // size become a JSON null, and present() unwraps the Optional.
      SizeInputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.adSize)
    }
    if (value.location is Optional.Present) {
      writer.name("loc")
      NullableStringAdapter.present().toJson(writer,
          customScalarAdapters, value.location)
    }
    if (value.portrait is Optional.Present) {
      writer.name("portrait")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters,
          value.portrait)
    }
    if (value.requestedAt is Optional.Present) {
      writer.name("reqAt")
      // requestedAt goes through NullableAnyAdapter, so its JSON form follows the runtime type of
      // the value rather than a fixed scalar.
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.requestedAt)
    }
  }
}
