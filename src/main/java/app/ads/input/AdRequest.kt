/*
 * Holds the parameters of an ad request as an immutable value with hand-written equality, hashing
 * and toString. Apart from userId, every parameter is an Apollo Optional, which separates a value
 * left out (Absent) from one given explicitly, including an explicit null. Equality and hashing
 * compare these wrappers, so Absent and Present(null) make different requests.
 */
package app.ads.input

import com.apollographql.apollo3.api.Optional

class AdRequest(
  val userId: String,
  val adUnit: Optional<String?>,
  val platform: Optional<String?>,
  val locale: Optional<String?>,
  val timeZone: Optional<String?>,
  val deviceModel: Optional<String?>,
  val osVersion: Optional<String?>,
  val appVersion: Optional<String?>,
  val adSize: Optional<AdSize?>,
  val location: Optional<String?>,
  val portrait: Optional<Boolean?>,
  val requestedAt: Optional<Any?>
) {
  /**
   * Short labels keep the text compact. Each Optional is printed through its own toString, so the
   * wrapper shows in the output along with the value.
   */
  override fun toString(): String {
    return "AdRequest(uid=$userId, unit=$adUnit, pf=$platform, lcl=$locale, tz=$timeZone, model=$deviceModel, osv=$osVersion, appv=$appVersion, size=$adSize, loc=$location, portrait=$portrait, reqAt=$requestedAt)"
  }

  /**
   * Combines the twelve hashes in declaration order with the multiply-by-31 scheme. It covers
   * exactly the fields that equals compares, so equal requests hash equally. requestedAt hashes
   * through whatever value it holds.
   */
  override fun hashCode(): Int {
    var result = userId.hashCode()
    result = 31 * result + adUnit.hashCode()
    result = 31 * result + platform.hashCode()
    result = 31 * result + locale.hashCode()
    result = 31 * result + timeZone.hashCode()
    result = 31 * result + deviceModel.hashCode()
    result = 31 * result + osVersion.hashCode()
    result = 31 * result + appVersion.hashCode()
    result = 31 * result + adSize.hashCode()
    result = 31 * result + location.hashCode()
    result = 31 * result + portrait.hashCode()
    result = 31 * result + requestedAt.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AdRequest) return false
    if (userId != other.userId) return false
    if (adUnit != other.adUnit) return false
    if (platform != other.platform) return false
    if (locale != other.locale) return false
    if (timeZone != other.timeZone) return false
    if (deviceModel != other.deviceModel) return false
    if (osVersion != other.osVersion) return false
    if (appVersion != other.appVersion) return false
    if (adSize != other.adSize) return false
    if (location != other.location) return false
    if (portrait != other.portrait) return false
    if (requestedAt != other.requestedAt) return false
    return true
  }
}
