/*
 * Callbacks that an AdropInterstitialAd reports while it loads and while its full-screen activity
 * is open, with separate callbacks for load failures and show failures, each of which carries an
 * AdropErrorCode.
 */
package io.adrop.ads.interstitial

import io.adrop.ads.model.AdropErrorCode

/**
 * Callbacks for the load and full-screen lifecycle of an AdropInterstitialAd.
 */
interface AdropInterstitialAdListener {
    fun onAdReceived(ad: AdropInterstitialAd)
    fun onAdFailedToReceive(ad: AdropInterstitialAd, errorCode: AdropErrorCode)
    fun onAdImpression(ad: AdropInterstitialAd)
    fun onAdClicked(ad: AdropInterstitialAd)
    fun onAdDidPresentFullScreen(ad: AdropInterstitialAd)
    fun onAdDidDismissFullScreen(ad: AdropInterstitialAd)
    fun onAdFailedToShowFullScreen(ad: AdropInterstitialAd, errorCode: AdropErrorCode)
}
