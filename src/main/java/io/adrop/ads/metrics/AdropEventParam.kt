package io.adrop.ads.metrics

import org.json.JSONObject

/**
 * 이벤트 파라미터
 *
 * toString() gives the parameters as a JSON object, which logEvent sends.
 */
class AdropEventParam private constructor(private val params: JSONObject) {

    override fun toString(): String = params.toString()

    /**
     * 이벤트 파라미터 빌더
     */
    class Builder {
        private val params = JSONObject()

        // Putting a key again replaces its earlier value.
        fun putString(key: String, value: String) = apply { params.put(key, value) }

        fun putInt(key: String, value: Int) = apply { params.put(key, value) }

        fun putBoolean(key: String, value: Boolean) = apply { params.put(key, value) }

        // The result is built from a copy of the current JSON, so later puts on the builder do not
        // change params already built.
        fun build() = AdropEventParam(JSONObject(params.toString()))
    }
}
