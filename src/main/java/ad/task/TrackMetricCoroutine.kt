/*
 * Sends a category/action metric through the session store, throttled by a shared last-sent map
 * keyed by the CRC32 of category plus action. Pairs whose concatenation matches, such as "ab"+"c"
 * and "a"+"bc", share one throttle.
 */
package ad.task

import ads.core.AdropCore
import io.adrop.ads.metrics.AdropMetrics
import java.util.zip.CRC32

class TrackMetricCoroutine(private val category: String, private val action: String) : suspend () -> Unit {

    override suspend fun invoke() {
        val seriesId = "$category$action"
        val chunkId = CRC32()
            .apply { update(seriesId.toByteArray()) }
            .value

        val unixtime = System.currentTimeMillis()

        val lastSeen = AdropMetrics.lastSentAt[chunkId] ?: 0L
        // Only sends if more than 2000 ms have passed. For example, last sent at 10000 and now
        // 11500 gives a gap of 1500, so the metric is skipped.
        val shouldTrack = unixtime - lastSeen > 2000

        if (!shouldTrack) {
            return
        }

        AdropMetrics.lastSentAt[chunkId] = unixtime

        AdropCore.getInstance().sessionStore.send(category, action)
    }
}
