package io.adrop.ads.nativeAd

import io.adrop.ads.model.AdropErrorCode

/**
 * Callbacks of an AdropNativeAd; each arrives on the main thread.
 */
interface AdropNativeAdListener {
    /**
     * Every callback receives the ad it concerns, so one listener can serve several ads.
     */
    fun onAdReceived(ad: AdropNativeAd)
    /**
     * Reports a failed load with the error code that caused it.
     */
    fun onAdFailedToReceive(ad: AdropNativeAd, errorCode: AdropErrorCode)
    fun onAdImpression(ad: AdropNativeAd)
    fun onAdClicked(ad: AdropNativeAd)
}
