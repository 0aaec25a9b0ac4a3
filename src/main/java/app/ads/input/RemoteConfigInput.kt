/*
 * Groups the parameters of a remote config request: three required strings, plus metaInfo and
 * production as Apollo Optionals. Equality, hashing and toString all cover the same five fields.
 */
package app.ads.input

import com.apollographql.apollo3.api.Optional

class RemoteConfigInput(
  val userId: String,
  val sdkVersion: String,
  val tagHash: String,
  val metaInfo: Optional<String?>,
  val production: Optional<Boolean?>
) {
  override fun toString(): String {
    return "RemoteConfigInput(uid=$userId, sdkv=$sdkVersion, tagHash=$tagHash, metaInfo=$metaInfo, production=$production)"
  }

  /**
   * Because production wraps a nullable Boolean, Present(false), Present(null) and Absent are
   * three distinct inputs for both equality and hashing.
   */
  override fun hashCode(): Int {
    var result = userId.hashCode()
    result = 31 * result + sdkVersion.hashCode()
    result = 31 * result + tagHash.hashCode()
    result = 31 * result + metaInfo.hashCode()
    result = 31 * result + production.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RemoteConfigInput) return false
    if (userId != other.userId) return false
    if (sdkVersion != other.sdkVersion) return false
    if (tagHash != other.tagHash) return false
    if (metaInfo != other.metaInfo) return false
    if (production != other.production) return false
    return true
  }
}
