/*
 * Decides whether the host app is debuggable, first from the FLAG_DEBUGGABLE bit of its
 * ApplicationInfo. Only if that lookup throws does it fall back to the signing certificates. In
 * the fallback, the app counts as debuggable when any signer's subject equals the Android debug
 * certificate name. Both steps pick their API by platform level. Failures in the fallback are only
 * logged and leave the result false.
 */
package ad.util

import ads.core.AdropCore
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import java.io.ByteArrayInputStream
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

object DebugBuildChecker : () -> Boolean {
    override fun invoke(): Boolean {
        var isDebuggable = false
        // Set only when the ApplicationInfo lookup fails, so a successful lookup is final even
        // when the flag is clear.
        var useBackup = false
        val pm = AdropCore.getInstance().application.packageManager
        try {
            val applicationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getApplicationInfo(LazyRegistry.appName(),
                    PackageManager.ApplicationInfoFlags.of(0))
            } else {
                pm.getApplicationInfo(LazyRegistry.appName(), 0)
            }
            isDebuggable = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } catch (e: Exception) {
            useBackup = true
        }

        if (useBackup) {
            try {
                val signaturesToCheck = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.getPackageInfo(LazyRegistry.appName(),
                        PackageManager.PackageInfoFlags.of(
                            PackageManager.GET_SIGNING_CERTIFICATES.toLong())).signingInfo.apkContentsSigners
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pm.getPackageInfo(
                        LazyRegistry.appName(),
                        PackageManager.GET_SIGNING_CERTIFICATES
                    ).signingInfo.apkContentsSigners
                } else {
                    @Suppress("DEPRECATION")
                    pm.getPackageInfo(LazyRegistry.appName(),
                        PackageManager.GET_SIGNATURES).signatures
                }

                // The value is overwritten for each signer and the loop stops at the first match,
                // so it ends true only when some signer matches.
                for (signature in signaturesToCheck) {
                    val cf = CertificateFactory.getInstance("X.509")
                    val c = cf.generateCertificate(
                        ByteArrayInputStream(signature.toByteArray())) as X509Certificate
                    isDebuggable = c.subjectX500Principal == X500Principal("CN=Android Debug,O=Android,C=US")
                    if (isDebuggable) {
                        break
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                LazyRegistry.logger.log("isAppDebuggable NameNotFoundException $e")
            } catch (e: CertificateException) {
                LazyRegistry.logger.log("isAppDebuggable CertificateException $e")
            } catch (e: Exception) {
                LazyRegistry.logger.log("isAppDebuggable Exception $e")
            }
        }
        return isDebuggable
    }
}
