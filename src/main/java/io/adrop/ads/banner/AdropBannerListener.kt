package io.adrop.ads.banner

import io.adrop.ads.model.AdropErrorCode

/**
 * Callbacks of an [AdropBanner], called on the main thread.
 */
interface AdropBannerListener {
    /**
     * Each callback receives the banner it concerns, so one listener can serve several banners.
     */
    fun onAdReceived(banner: AdropBanner)
    fun onAdFailedToReceive(banner: AdropBanner, errorCode: AdropErrorCode)
    fun onAdClicked(banner: AdropBanner)
}
