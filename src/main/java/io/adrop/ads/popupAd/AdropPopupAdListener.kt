/*
 * Callbacks for a popup ad: load success or failure with an AdropErrorCode, impression, click, the
 * will/did steps of full-screen presentation and dismissal, and show failure.
 */
package io.adrop.ads.popupAd

import io.adrop.ads.model.AdropErrorCode

interface AdropPopupAdListener {
    fun onAdReceived(ad: AdropPopupAd)
    fun onAdFailedToReceive(ad: AdropPopupAd, errorCode: AdropErrorCode)
    fun onAdImpression(ad: AdropPopupAd)
    fun onAdClicked(ad: AdropPopupAd)
    fun onAdWillPresentFullScreen(ad: AdropPopupAd)
    fun onAdDidPresentFullScreen(ad: AdropPopupAd)
    fun onAdWillDismissFullScreen(ad: AdropPopupAd)
    fun onAdDidDismissFullScreen(ad: AdropPopupAd)
    fun onAdFailedToShowFullScreen(ad: AdropPopupAd, errorCode: AdropErrorCode)
}
