/*
 * Writes error-level log lines tagged with the class's simple name, skipped in production builds.
 */
package ad.log

import android.util.Log
import io.adrop.ads.Adrop

class AdLogger(private val klass: Class<*>) {
    fun log(message: String) {
        if (Adrop.isProduction) return
        Log.e("Adrop::${klass.simpleName}", message)
    }
}
