package app.graphql

/**
 * The message is non-null. MessageAdapter throws rather than build one without it.
 */
data class InvokeResult(
    val message: String,
)
