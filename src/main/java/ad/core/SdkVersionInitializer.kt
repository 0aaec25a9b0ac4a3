package ad.core

/**
 * Gives this SDK's own version string, sent with the remote-config request (not the OS level).
 */
object SdkVersionInitializer : () -> String {
    /**
     * Returns the same fixed string on every call.
     */
    override fun invoke(): String = "0.0.1"
}
