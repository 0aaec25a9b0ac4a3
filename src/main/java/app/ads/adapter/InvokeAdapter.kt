/*
 * Converts the data of the invoke operation to InvokeData and back. Its one field is passed to
 * MessageAdapter through obj() and nullable().
 */
package app.ads.adapter

import app.graphql.InvokeData
import app.graphql.InvokeResult
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object InvokeAdapter: Adapter<InvokeData> {
    val RESPONSE_KEYS = listOf("invoke")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): InvokeData {
        var _invoke: InvokeResult? = null
        while (true) {
            when(reader.selectName(RESPONSE_KEYS)){
                // Because of nullable(), a JSON null invoke yields null before MessageAdapter
                // runs. MessageAdapter's required message therefore applies only when an object is
                // present.
                0 -> _invoke = MessageAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return InvokeData(_invoke)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: InvokeData
    ) {
        writer.name("invoke")
        // A null invoke is written as JSON null; otherwise obj() writes the braces around
        // MessageAdapter's single field.
        MessageAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.invoke)
    }
}
