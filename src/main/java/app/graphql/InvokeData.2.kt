package app.graphql

/**
 * Data for the invoke operation. It is null when the response has no invoke result.
 */
data class InvokeData(
    val invoke: InvokeResult?,
)
