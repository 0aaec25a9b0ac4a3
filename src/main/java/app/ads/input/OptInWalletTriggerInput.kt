/*
 * Pairs a non-null appId with a code. Equality and hashing use both, so the same code under
 * another appId is a different input.
 */
package app.ads.input

class OptInWalletTriggerInput(
  val appId: String,
  val code: String
) {
  override fun toString(): String {
    return "OptInWalletTriggerInput(auid=$appId, code=$code)"
  }

  override fun hashCode(): Int {
    var result = appId.hashCode()
    result = 31 * result + code.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is OptInWalletTriggerInput) return false
    if (appId != other.appId) return false
    if (code != other.code) return false
    return true
  }
}
