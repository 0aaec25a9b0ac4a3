package ad.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class ExtendedRoundRectOutlineProvider extends ViewOutlineProvider {
    public final float radius;
    public ExtendedRoundRectOutlineProvider(float radius) {
        this.radius = radius;
    }
    // The outline reaches past the bottom edge by the radius, so only the top corners look rounded.
    @Override
    public final void getOutline(View view, Outline outline) {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        if (outline != null) {
            // The radius is truncated to int, so a radius of 12.7 extends the height by 12 while
            // the corners still use 12.7.
            outline.setRoundRect(0, 0, width, height + (int) radius, radius);
        }
    }

}
