package image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

/**
 * Loads popup creative images; each bitmap is kept by URL while its popup may show it.
 */
internal object AdLoader {
    private val images = ConcurrentHashMap<String, Bitmap>()

    /**
     * Shows the image at [url] in [view], downloading it off the main thread the first time.
     */
    fun load(view: ImageView, url: String?) {
        // The tag records the URL last asked for, so a download that finishes after the view is
        // reused is not shown.
        view.tag = url
        // The old picture is cleared first, so a reused view never shows a stale image while
        // loading.
        view.setImageBitmap(null)
        if (url.isNullOrEmpty()) return
        images[url]?.let {
            view.setImageBitmap(it)
            return
        }
        thread {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                // A failed download or undecodable data leaves the view empty and caches nothing.
                null
            } ?: return@thread
            images[url] = bitmap
            view.post { if (view.tag == url) view.setImageBitmap(bitmap) }
        }
    }

    /**
     * Called for each creative when its popup closes or is destroyed: drops the image kept for
     * [url].
     */
    fun remove(url: String?) {
        if (url != null) images.remove(url)
    }
}
