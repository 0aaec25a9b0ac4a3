package io.adrop.ads.metrics

import ads.core.AdropCore
import ad.task.SetPropertyCoroutine
import ad.task.TrackMetricCoroutine
import coroutine.SingleThreadDispatcher
import kotlin.jvm.JvmStatic
import ad.storage.PrefsStore
import java.util.concurrent.ConcurrentHashMap

object AdropMetrics {
    /**
     * Last send time of each logged event, by the CRC32 of its name and parameters.
     */
    internal val lastSentAt = ConcurrentHashMap<Long, Long>()

    /**
     * 유저 속성 추가
     * @param key 추가할 키
     * @param value 추가할 값
     */
    @JvmStatic
    fun setProperty(key: String, value: String) {
        val adrop = AdropCore.getInstance()
        // Building the prefs store needs the application from the SDK instance; if that throws,
        // the property is dropped silently instead of failing the caller.
        val prefs = try {
            PrefsStore(adrop.application)
        } catch (_: Exception) {
            return
        }
        adrop.launcher.launch(
            SetPropertyCoroutine(
                prefs,
                key,
                value,
                adrop,
            )
        )
    }

    /**
     * A single-thread dispatcher keeps tracked events in call order.
     */
    private val dispatcher = SingleThreadDispatcher(this.javaClass)

    /**
     * Native App Metric 이벤트 추가
     * @param name 이벤트 이름
     * @param params 추가할 이벤트 파라미터
     */
    @JvmStatic
    fun logEvent(name: String, params: AdropEventParam? = null) {
        // Probes that the SDK instance exposes an application; if not, the event is dropped
        // without error.
        try {
            AdropCore.getInstance().application
        } catch (_: Exception) {
            return
        }
        // Null params are sent as an empty JSON object string.
        val paramsStr = params?.toString() ?: "{}"
        dispatcher.execute(
            TrackMetricCoroutine(name, paramsStr)
        )
    }
}
