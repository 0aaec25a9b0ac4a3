package io.adrop.ads.rewardedAd

import ad.view.FullScreenAdActivity
import ad.view.MraidWebView
import rewardedads.RewardedMraidView
import rewardedads.RewardedResultReceiver

/**
 * Full-screen host of a rewarded ad's web view; results go back through the ResultReceiver as
 * [RewardedResultReceiver.CALLBACK_ACTIVITY_ACTION] with an [RewardedResultReceiver.ACTIVITY_RESULT] value,
 * the reward the page asks for as [RewardedResultReceiver.ACTIVITY_RESULT_COMPLETION].
 */
class AdropRewardedAdActivity : FullScreenAdActivity(
    RewardedResultReceiver.ACTIVITY_RESULT_RECEIVER, RewardedResultReceiver.ACTIVITY_AD_TR_ID, RewardedResultReceiver.ACTIVITY_AD_WEB_DATA,
    RewardedResultReceiver.CALLBACK_ACTIVITY_ACTION, RewardedResultReceiver.ACTIVITY_RESULT,
    RewardedResultReceiver.ACTIVITY_RESULT_CLICKED_URL, RewardedResultReceiver.ACTIVITY_RESULT_IMPRESSED,
) {
    /**
     * This builds a RewardedMraidView, so the cast in bind holds for views made here.
     */
    override fun newView() = RewardedMraidView(this, null)

    override fun bind(view: MraidWebView) {
        // A close request ends the activity, and a click request loads the link.
        view.setOnCloseRequestedListener { close() }
        view.setOnClickRequestedListener { loadUrl(it) }
        (view as RewardedMraidView).onRewardRequestedListener = { type, amount ->
            send(RewardedResultReceiver.ACTIVITY_RESULT_COMPLETION) {
                // Each reward request from the page sends a completion result carrying its type
                // and amount as ints.
                putInt(RewardedResultReceiver.ACTIVITY_RESULT_REWARD_TYPE, type)
                putInt(RewardedResultReceiver.ACTIVITY_RESULT_REWARD_AMOUNT, amount)
            }
        }
    }
}
