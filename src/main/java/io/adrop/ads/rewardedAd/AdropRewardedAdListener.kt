package io.adrop.ads.rewardedAd

import io.adrop.ads.model.AdropErrorCode

/**
 * Callbacks for the load and full-screen lifecycle of an AdropRewardedAd; the reward itself goes
 * to the callback given to [AdropRewardedAd.show].
 */
interface AdropRewardedAdListener {
    fun onAdReceived(ad: AdropRewardedAd)
    /**
     * Reports a failed load with the error code that caused it.
     */
    fun onAdFailedToReceive(ad: AdropRewardedAd, errorCode: AdropErrorCode)
    fun onAdImpression(ad: AdropRewardedAd)
    fun onAdClicked(ad: AdropRewardedAd)
    fun onAdDidPresentFullScreen(ad: AdropRewardedAd)
    fun onAdDidDismissFullScreen(ad: AdropRewardedAd)
    /**
     * Reports that the ad could not be shown, with the reason.
     */
    fun onAdFailedToShowFullScreen(ad: AdropRewardedAd, errorCode: AdropErrorCode)
}
