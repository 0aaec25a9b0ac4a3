/*
 * Width and height value carried in AdRequest.adSize. Each side is an Optional, so it can be
 * absent, explicitly null or set, and equality and hashing compare both wrappers.
 */
package app.ads.input

import com.apollographql.apollo3.api.Optional

class AdSize(
  val width: Optional<Int?>,
  val height: Optional<Int?>
) {
  override fun toString(): String {
    return "AdSize(w=$width, h=$height)"
  }

  override fun hashCode(): Int {
    var result = width.hashCode()
    result = 31 * result + height.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AdSize) return false
    if (width != other.width) return false
    if (height != other.height) return false
    return true
  }
}
