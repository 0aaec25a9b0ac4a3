/*
 * Builds a horizontal bar of two text buttons: a left label that calls the snooze handler and a
 * right-aligned label that calls the close handler. Both labels get the same padding, computed
 * once from screen density, and the three setters only recolor the texts or the background, so
 * callers style the bar after construction.
 */
package popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import io.adrop.ads.R

/**
 * The bar under the creatives: "hide for today" on the left, "close" on the right.
 */
internal class SnoozeView(
    context: Context,
    closeHandler: View.OnClickListener,
    snoozeHandler: View.OnClickListener,
) : LinearLayout(context) {
    private val hideForTodayView = TextView(context)
    private val closeView = TextView(context)

    init {
        orientation = HORIZONTAL
        // Converts 16 dp to pixels, for example 32 px at density 2.0; toInt truncates, so density
        // 1.33 gives 21.
        val padding = (16 * resources.displayMetrics.density).toInt()
        hideForTodayView.apply {
            setText(R.string.adrop_popup_ad_hide_for_today)
            setPadding(padding, padding, padding, padding)
            setOnClickListener(snoozeHandler)
        }
        closeView.apply {
            setText(R.string.adrop_popup_ad_close)
            gravity = Gravity.END
            setPadding(padding, padding, padding, padding)
            setOnClickListener(closeHandler)
        }
        // Width 0 with weight 1 makes this label take all width the close label leaves, which
        // pushes close to the right edge.
        addView(hideForTodayView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(closeView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setCloseTextColor(color: Int) {
        closeView.setTextColor(color)
    }

    fun setHideForTodayTextColor(color: Int) {
        hideForTodayView.setTextColor(color)
    }

    fun setSnoozeBg(color: Int) {
        setBackgroundColor(color)
    }
}
