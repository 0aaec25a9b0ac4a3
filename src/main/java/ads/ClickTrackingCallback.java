package ads;

import app.graphql.AdInfo;
import ads.core.AdCore;
import model.AdEvent;
import callback.Callback;

public final class ClickTrackingCallback implements Callback {

    public final NativeAdLoader owner;

    public ClickTrackingCallback(NativeAdLoader loader) {
        owner = loader;
    }

    @Override
    public final void onClick() {
        NativeAdLoader loader = owner;
        AdInfo adInfo;
        String unitId;
        // A click is tracked only with an ad, a unit id, and no click already flagged; this class
        // never sets the clicked flag itself.
        if (((adInfo = loader.adInfo) != null)
            && ((unitId = adInfo.adUnitId) != null)
            && !loader.clicked) {
            AdCore core = AdCore.Companion.getInstance();
            // Tracking runs on the memory cache's executor, while the event is sent right away on
            // the calling thread.
            core.getMemoryCache().execute(new AdClickLambda(core, loader, unitId, null));
            loader.sendEvent(AdEvent.AD_CLICK, null);
        }
    }
}
