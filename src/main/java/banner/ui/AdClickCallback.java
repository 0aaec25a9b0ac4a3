/*
 * On a click of a banner with a loaded ad, starts click tracking on the core's launcher, sends
 * AD_CLICK, then calls the view's initialize.
 */
package banner.ui;

import app.graphql.AdInfo;
import ads.core.AdropCore;
import model.AdEvent;
import callback.Callback;

public final class AdClickCallback implements Callback {

    public final BannerWebView owner;

    public AdClickCallback(BannerWebView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick() {
        BannerWebView webView = this.owner;
        AdInfo loadedAd;
        // With no loaded ad the click does nothing.
        if ((loadedAd = webView.loadedAd) != null) {
            AdropCore core = AdropCore.getInstance();

            core.getLauncher().launch(new TrackClickLambda(
                core,
                loadedAd,
                webView)
            );

            // The event is sent on the calling thread while tracking runs on the launcher.
            webView.sendEvent(AdEvent.AD_CLICK, null);
            webView.initialize();
        }
    }
}
