/*
 * Gives a view an outline the size of its full bounds with all four corners rounded by one fixed
 * radius.
 */
package ad.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {
    public final float radius;

    public RoundRectOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // A null view gives a zero-sized outline, and a null outline is skipped without error.
        int width = (view != null) ? view.getWidth() : 0;
        int height = (view != null) ? view.getHeight() : 0;
        if (outline != null) {
            outline.setRoundRect(0, 0, width, height, radius);
        }
    }
}
