package app.graphql

/**
 * message is non-null, so a response missing it cannot map here.
 */
data class InvokeResult(
  val message: String,
) {
  // Uses the GraphQL model name rather than the class name.
  override fun toString(): String = "Invoke(message=$message)"
}
