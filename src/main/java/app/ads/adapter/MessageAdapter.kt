/*
 * Reads and writes an InvokeResult, the object whose only field is a required message string.
 */
package app.ads.adapter

import app.graphql.InvokeResult
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object MessageAdapter: Adapter<InvokeResult> {
    val RESPONSE_KEYS = listOf("message")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): InvokeResult {
        var _message: String? = null
        while (true) {
            when(reader.selectName(RESPONSE_KEYS)) {
                // StringAdapter is the non-null variant, so a JSON null message fails inside this
                // call instead of storing null.
                0 -> _message = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If the message key never appears, the holder is still null and !! throws a
        // NullPointerException. The key must therefore always be present in the input.
        return InvokeResult(_message!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: InvokeResult
    ) {
        writer.name("message")
        StringAdapter.toJson(writer, customScalarAdapters, value.message)
    }
}
