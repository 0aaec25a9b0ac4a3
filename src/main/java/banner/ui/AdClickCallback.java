package banner.ui;

import app.graphql.AdInfo;
import ads.core.AdCore;
import model.AdEvent;
import callback.Callback;

public final class AdClickCallback implements Callback {

    public final AdWebView owner;

    public AdClickCallback(AdWebView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick() {
        AdWebView webView = this.owner;
        AdInfo loadedAd;
        // Without a loaded ad a click does nothing: no tracking, no event, no reset.
        if ((loadedAd = webView.loadedAd) != null) {
            AdCore core = AdCore.Companion.getInstance();

            core.getMemoryCache().execute(new TrackClickLambda(
                core,
                loadedAd,
                webView,
                null)
            );

            webView.sendEvent(AdEvent.AD_CLICK, null);
            // Called after the event so listeners still see the ad that was clicked.
            webView.initialize();
        }
    }
}
