/*
 * Wraps a single non-null appId. Equality and hash depend on appId alone, so two instances with
 * the same appId are interchangeable as keys.
 */
package app.ads.input

class InitializeAppInput(
  val appId: String
) {
  override fun toString(): String {
    return "InitializeAppInput(auid=$appId)"
  }

  override fun hashCode(): Int {
    return appId.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is InitializeAppInput) return false
    if (appId != other.appId) return false
    return true
  }
}
