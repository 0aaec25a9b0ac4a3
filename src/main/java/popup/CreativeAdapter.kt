/*
 * Feeds the popup's pager with one full-size ImageView per creative, in list order, and a tap on a
 * page reports that creative's transaction id.
 */
package popup

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import image.AdLoader

/**
 * One full-size image per creative.
 */
internal class CreativeAdapter(
    private val creatives: List<AdCreative>,
    private val clickHandler: CreativeClickHandler,
) : RecyclerView.Adapter<CreativeAdapter.CreativeHolder>() {

    class CreativeHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreativeHolder {
        val imageView = ImageView(parent.context).apply {
            // MATCH_PARENT in both directions makes each page fill the pager, so one creative
            // shows at a time.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return CreativeHolder(imageView)
    }

    override fun onBindViewHolder(holder: CreativeHolder, position: Int) {
        val creative = creatives[position]
        // Recycled views are rebound here, and AdLoader clears the old bitmap and retags the view,
        // so a late download for the previous creative is not shown.
        AdLoader.load(holder.imageView, creative.backgroundUrl)
        holder.imageView.setOnClickListener { clickHandler(creative.txId) }
    }

    override fun getItemCount() = creatives.size
}
