package ad.util

import ads.core.SdkCore

object PackageNameProvider : () -> String {
    /**
     * Falls back to "" so callers always get a non-null string.
     */
    override fun invoke(): String = SdkCore.instance.application.packageName ?: ""
}
