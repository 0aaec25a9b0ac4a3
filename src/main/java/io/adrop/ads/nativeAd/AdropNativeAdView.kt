/*
 * Binds an AdropNativeAd to child views that the caller registers, and reports clicks and
 * visibility for it. The setters only store views of the expected widget type; any other type is
 * logged and the previously stored view stays. Register views before calling setNativeAd, because
 * it reads them to fill in text, load the icon, move the ad loader's view into the media view and
 * install touch listeners. setNativeAd also puts this view in the shared view registry with a
 * visibility tracker, and destroy detaches that tracker and drops every stored reference.
 */
package io.adrop.ads.nativeAd

import ad.log.AdLogger
import ad.util.ImageLoader
import ad.util.UrlOpener
import ad.util.ViewHolderState
import ads.AdClickLambda
import ads.NativeAdVisibilityTracker
import ads.core.AdropCore
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import java.lang.ref.WeakReference
import model.AdEvent

/**
 * 네이티브 광고 컨테이너 레이아웃
 */
class AdropNativeAdView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private val logger = AdLogger(this.javaClass)
    private var iconView: View? = null
    private var headlineView: View? = null
    private var bodyView: View? = null
    private var mediaView: AdropMediaView? = null
    private var advertiserView: View? = null
    private var callToActionView: View? = null
    /**
     * A null listener makes a tap open the ad's destination URL; a non-null one replaces that
     * behaviour.
     */
    private var iconClickListener: OnClickListener? = null
    private var headlineClickListener: OnClickListener? = null
    private var advertiserClickListener: OnClickListener? = null

    /**
     * 아이콘 view
     * @param view 아이콘 view (ImageView 타입)
     * @param listener 아이콘 클릭 listener
     */
    fun setIconView(view: View, listener: OnClickListener? = null) {
        if (view is ImageView) {
            iconView = view
        } else {
            logger.log("$view cannot be cast to ImageView")
        }
        // The listener is replaced even when the view was rejected above.
        iconClickListener = listener
    }

    /**
     * 헤드라인 view
     * @param view 헤드라인 view (TextView 타입)
     * @param listener 헤드라인 클릭 listener
     */
    fun setHeadLineView(view: View, listener: OnClickListener? = null) {
        if (view is TextView) {
            headlineView = view
        } else {
            logger.log("$view cannot be cast to TextView")
        }
        headlineClickListener = listener
    }

    /**
     * 상세(message) view
     * @param view 상세(message) view (TextView 타입)
     */
    fun setBodyView(view: View) {
        if (view is TextView) {
            bodyView = view
        } else {
            logger.log("$view cannot be cast to TextView")
        }
    }

    /**
     * 미디어 view
     * @param view 미디어 view (ViewGroup 타입)
     */
    fun setMediaView(view: AdropMediaView) {
        this.mediaView = view
    }

    /**
     * 광고주 이름 view
     * @param view 광고주 이름 view (TextView 타입)
     * @param listener 광고주 이름 클릭 listener
     */
    fun setAdvertiserView(view: View, listener: OnClickListener? = null) {
        if (view is TextView) {
            advertiserView = view
        } else {
            logger.log("$view cannot be cast to TextView")
        }
        advertiserClickListener = listener
    }

    /**
     * 콜투액션 영역 view
     * @param view 콜투액션 영역 view (TextView 타입)
     */
    fun setCallToActionView(view: View) {
        // Button extends TextView, so buttons pass this check too.
        if (view is TextView) {
            this.callToActionView = view
        } else {
            logger.log("$view cannot be cast to Button or TextView")
        }
    }

    /**
     * 네이티브 광고 적용
     * @param ad 적용할 네이티브 광고
     */
    fun setNativeAd(ad: AdropNativeAd) {
        // A destroyed ad is ignored completely, so nothing is bound or registered.
        if (ad.isDestroyed) return

        setIcon(ad)

        setHeadLine(ad)

        val body = ad.body
        val bodyView = bodyView
        // The body view gets no touch listener, so tapping it reports no click.
        if (bodyView is TextView) {
            bodyView.text = body
        }

        setMedia(ad)

        setAdvertiser(ad)

        setCallToAction(ad)

        val viewRegistry = AdropCore.getInstance().viewRegistry
        val visibilityTracker = NativeAdVisibilityTracker(this, ad)
        // getOrPut under the registry lock keeps one holder per view across repeated setNativeAd
        // calls, and each call replaces its callback with a tracker for the newest ad.
        val viewHolder = synchronized(viewRegistry.lock) {
            viewRegistry.views.getOrPut(this) {
                ViewHolderState(WeakReference(this), viewRegistry.uiExecutor)
            }
        }
        viewHolder.callback = visibilityTracker
    }

    private fun setIcon(nativeAd: AdropNativeAd) {
        val iconView = iconView
        if (iconView is ImageView) {
            ImageLoader.load(iconView, nativeAd.icon, false)
        }
        // Returning true consumes every touch, so the view's own click handling never runs;
        // handleTouch acts as the click handler instead.
        iconView?.setOnTouchListener { view, motionEvent ->
            handleTouch(view, motionEvent, nativeAd, iconClickListener)
            true
        }
    }

    private fun setHeadLine(nativeAd: AdropNativeAd) {
        val headline = nativeAd.headline
        val headlineView = headlineView
        if (headlineView is TextView) {
            headlineView.text = headline
        }
        this.headlineView?.setOnTouchListener { view, motionEvent ->
            handleTouch(view, motionEvent, nativeAd, headlineClickListener)
            true
        }
    }

    private fun setMedia(nativeAd: AdropNativeAd) {
        if (nativeAd.isDestroyed) return

        // The loader is itself a view, and a view can have only one parent. It is detached first,
        // because addView would otherwise throw when the ad is rebound to another container.
        val mediaView = nativeAd.adLoader
        (mediaView.parent as ViewGroup?)?.removeView(mediaView)
        this.mediaView?.apply {
            removeAllViews()
            addView(mediaView)
        }
    }

    private fun setAdvertiser(nativeAd: AdropNativeAd) {
        val text = nativeAd.advertiser
        advertiserView?.apply {
            if (this is TextView) this.text = text
        }
        advertiserView?.setOnTouchListener { view, motionEvent ->
            handleTouch(view, motionEvent, nativeAd, advertiserClickListener)
            true
        }
    }

    private fun setCallToAction(nativeAd: AdropNativeAd) {
        val text = nativeAd.callToAction
        callToActionView?.apply {
            if (this is TextView) this.text = text
        }
        callToActionView?.setOnTouchListener { view, motionEvent ->
            handleTouch(view, motionEvent, nativeAd, null)
            // For a Button the touch is not consumed, so it keeps its normal press handling; other
            // views consume it as above.
            view !is Button
        }
    }

    /**
     * 제거 (ui element 메모리 제거)
     */
    fun destroy() {
        val viewRegistry = AdropCore.getInstance().viewRegistry
        // Only the tracker callback is cleared; the registry entry for this view stays in the map.
        viewRegistry.views[this]?.callback = null
        iconView = null
        headlineView = null
        bodyView = null
        mediaView = null
        advertiserView = null
        callToActionView = null
        iconClickListener = null
        headlineClickListener = null
        advertiserClickListener = null
    }

    private fun handleTouch(view: View, motionEvent: MotionEvent, nativeAd: AdropNativeAd, listener: OnClickListener?) {
        // The bounds are in view-local coordinates to match MotionEvent x and y. For a 200 by 80
        // view, a release at x = 210 falls outside, so a finger dragged off the view does not
        // count as a click.
        val viewRect = Rect(0, 0, view.right - view.left, view.bottom - view.top)
        if (motionEvent.action == MotionEvent.ACTION_UP && viewRect.contains(motionEvent.x.toInt(), motionEvent.y.toInt())) {
            val adLoader = nativeAd.adLoader
            val ad = adLoader.ad
            val adId = ad?.id
            // The loader's clicked flag limits click reporting to the first tap for this loader.
            // Later taps skip reporting but still open the URL or call the listener.
            if (ad != null && adId !== null && !adLoader.clicked) {
                val adrop = AdropCore.getInstance()
                adrop.launcher.launch(AdClickLambda(adrop, adLoader, adId))

                adLoader.dispatch(AdEvent.AD_CLICK, null)
            }
            if (listener == null) {
                val clickUrl = nativeAd.destinationURL
                UrlOpener.openUrl(context, clickUrl)
            } else {
                listener.onClick(view)
            }
        }
    }
}
