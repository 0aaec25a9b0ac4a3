package ads;

import app.graphql.AdInfo;
import ads.core.AdropCore;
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
        if (((adInfo = loader.getAd()) != null)
            && ((unitId = adInfo.getId()) != null)
            && !loader.getClicked()) {
            AdropCore core = AdropCore.getInstance();
            // Tracking runs on the core's launcher, while the event is sent right away on
            // the calling thread.
            core.getLauncher().launch(new AdClickLambda(core, loader, unitId));
            loader.dispatch(AdEvent.AD_CLICK, null);
        }
    }
}
