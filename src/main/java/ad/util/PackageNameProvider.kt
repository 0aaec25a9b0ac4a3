package ad.util

import ads.core.Adrop2

object PackageNameProvider : () -> String {
    /**
     * Falls back to "" so callers always get a non-null string.
     */
    override fun invoke(): String = Adrop2.getInstance().application.packageName ?: ""
}
