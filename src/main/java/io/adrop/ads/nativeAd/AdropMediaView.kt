package io.adrop.ads.nativeAd

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 미디어 컨테이너 view; AdropNativeAdView puts the ad's creative in it.
 */
class AdropMediaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
