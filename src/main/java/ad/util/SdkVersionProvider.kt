/*
 * Reports the platform API level as a decimal string, such as "33".
 */
package ad.util

import android.os.Build

object SdkVersionProvider : () -> String {
    override fun invoke(): String = Build.VERSION.SDK_INT.toString()
}
