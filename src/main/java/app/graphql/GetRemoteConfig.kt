package app.graphql

/**
 * Remote configuration; resAt stays untyped because it is a custom scalar.
 */
data class GetRemoteConfig(
  val displayTag: String,
  val displayTagMacro: String,
  val active: Boolean,
  val resAt: Any?,
)
