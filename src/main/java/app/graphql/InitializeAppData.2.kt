package app.graphql

/**
 * Top-level data for initializeApp. The field is null when the key is missing.
 */
data class InitializeAppData(
    val initializeApp: InitializeApp?
)
