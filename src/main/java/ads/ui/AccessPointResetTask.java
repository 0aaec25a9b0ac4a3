package ads.ui;

import io.adrop.ads.access.AdropAccessPoint;

import java.util.TimerTask;

public final class AccessPointResetTask extends TimerTask {

    public final AdropAccessPoint point;

    public AccessPointResetTask(AdropAccessPoint point) {
        this.point = point;
    }

    // Clears the access point's flag once the timer fires.
    @Override
    public final void run() {
        // Runs on the Timer thread, not the thread that scheduled it.
        point.launching = false;
    }
}
