/*
 * Computes a lowercase hex SHA-1 fingerprint of the first signing certificate of the package named
 * by LazyRegistry.appName(). It picks the signing-info or legacy signatures API by platform level.
 * It returns "" when there are no signers or when any step throws.
 */
package ad.util

import ads.core.AdropCore
import android.content.pm.PackageManager
import android.os.Build
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

object CertFingerprintProvider : () -> String {
    override fun invoke(): String {
        val pm = AdropCore.getInstance().application.packageManager
        var result = ""
        try {
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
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
            // Only signatures[0] is hashed; any further signers are ignored.
            if (signatures.isEmpty()) return result

            val x509Cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(ByteArrayInputStream(signatures[0].toByteArray())) as X509Certificate
            // The digest covers the certificate's DER encoding: 20 bytes, giving 40 hex
            // characters.
            val sha1Digest = MessageDigest.getInstance("SHA-1").digest(x509Cert.encoded)
            for (element in sha1Digest) {
                val bt = element.toInt().and(0xff)
                // Pads single-digit bytes, so 0x0a becomes "0a" rather than "a".
                if (bt <= 0xf) result += '0'
                result += Integer.toHexString(bt)
            }
        } catch (e: Exception) {
            LazyRegistry.logger.log("Exception when signing certificate fingerprint. $e")
            // Discards any partly built string.
            result = ""
        }
        return result
    }
}
