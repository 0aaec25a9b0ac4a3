/*
 * Carries a key and an optional value for a userId at a given timestamp, with equality and hashing
 * over all four fields.
 */
package app.ads.input

import com.apollographql.apollo3.api.Optional

class InvokeInput(
  val userId: String,
  val key: String,
  val value: Optional<String?>,
  val timestamp: Long
) {
  override fun toString(): String {
    return "InvokeInput(uid=$userId, key=$key, value=$value, time=$timestamp)"
  }

  /**
   * timestamp is a Long, so its hash folds the upper and lower 32 bits together. value is compared
   * as an Optional, so Absent differs from Present(null).
   */
  override fun hashCode(): Int {
    var result = userId.hashCode()
    result = 31 * result + key.hashCode()
    result = 31 * result + value.hashCode()
    result = 31 * result + timestamp.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is InvokeInput) return false
    if (userId != other.userId) return false
    if (key != other.key) return false
    if (value != other.value) return false
    if (timestamp != other.timestamp) return false
    return true
  }
}
