/*
 * Reports the device model from Build.MODEL, read on each call.
 */
package ad.util

import android.os.Build

object DeviceModelProvider : () -> String {
    override fun invoke(): String = Build.MODEL
}
