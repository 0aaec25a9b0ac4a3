package callback

/**
 * Told when the creative opens a link.
 */
interface Callback {
    /**
     * This is called after the link has been handed to UrlOpener, once for each link.
     */
    fun onClick()
}
