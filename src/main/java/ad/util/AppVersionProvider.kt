/*
 * Returns versionName for the package named by LazyRegistry.appName(), using the flags-object
 * lookup on API 33 and newer. Returns "unknown" if the lookup throws.
 */
package ad.util

import ads.core.AdropCore
import android.content.pm.PackageManager
import android.os.Build

object AppVersionProvider : () -> String {
    override fun invoke(): String {
        return try {
            val pm = AdropCore.getInstance().application.packageManager
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(LazyRegistry.appName(),
                    PackageManager.PackageInfoFlags.of(0))
            } else {
                pm.getPackageInfo(LazyRegistry.appName(), 0)
            }
            packageInfo.versionName
        } catch (e: Exception) {
            "unknown"
        }
    }
}
