/*
 * Returns the SDK application's package name, or "" when it is null.
 */
package ad.util

import ads.core.AdropCore

object PackageNameProvider : () -> String {
    override fun invoke(): String = AdropCore.getInstance().application.packageName ?: ""
}
