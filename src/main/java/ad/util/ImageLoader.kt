package ad.util

import ad.log.AdLogger
import ads.core.AdropCore
import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.File
import java.lang.ref.WeakReference
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads remote images off the main thread; preloaded images are kept in the SDK's cache directory.
 */
object ImageLoader {
    private val logger = AdLogger(ImageLoader::class.java)

    /**
     * Shows the image at [imageUrl] in [view], fit-center or center-crop; the cached file is used
     * when the image was preloaded. A failed load leaves the view as it was.
     */
    fun load(view: ImageView, imageUrl: String, isFitCenter: Boolean) {
        // Held weakly so a pending load does not keep a removed view alive.
        val viewRef = WeakReference(view)
        // The cache path is computed on the calling thread; only the exists check and the reads
        // run on IO.
        val cached = cachedFile(view.context, imageUrl)
        val core = AdropCore.getInstance()
        core.launcher.launch {
            val bitmap = withContext(Dispatchers.IO) {
                try {
                    if (cached.exists()) {
                        BitmapFactory.decodeFile(cached.path)
                    } else {
                        // decodeStream returns null for data it cannot decode, which ends the load
                        // just as an exception does.
                        URL(imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
                    }
                } catch (e: Exception) {
                    logger.log("cannot load $imageUrl. $e")
                    null
                }
            } ?: return@launch
            // The bitmap is set on the main thread; if the view is gone by then, nothing is done.
            core.mainExecutor.execute {
                viewRef.get()?.apply {
                    scaleType = if (isFitCenter) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                    setImageBitmap(bitmap)
                }
            }
        }
    }

    /**
     * Downloads the image at [url] into the cache directory, then runs [callback] (also after a
     * failed download).
     */
    fun preload(context: Context, url: String, callback: () -> Unit) {
        val file = cachedFile(context, url)
        // Written aside and then moved, so a reader never sees a partly written file.
        val part = File(file.path + ".part")
        AdropCore.getInstance().launcher.launch {
            withContext(Dispatchers.IO) {
                try {
                    file.parentFile?.mkdirs()
                    URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                    part.renameTo(file)
                } catch (e: Exception) {
                    // A failed download leaves no partial file behind.
                    part.delete()
                    logger.log("cannot preload $url. $e")
                }
            }
            // Runs after the IO block, whether or not the download succeeded.
            callback()
        }
    }

    /**
     * Directory holding the preloaded images.
     */
    fun cacheDir(context: Context): File = File(context.cacheDir, "adrop_images")

    /**
     * File the image at [url] is preloaded to; it exists only once preloaded.
     */
    fun cachedFile(context: Context, url: String): File {
        // The file name is the URL's SHA-256 as 64 lowercase hex characters, so every URL maps to
        // one fixed-length name.
        val digest = MessageDigest.getInstance("SHA-256").digest(url.toByteArray())
        return File(cacheDir(context), digest.joinToString("") { "%02x".format(it) })
    }
}
