/*
 * Tells the owning ScreenTracker about a ViewPager page when it is selected and its name is new.
 * The page object comes from the adapter for the selected position and is reduced to its simple
 * class name. That name is recorded only if the tracker's page timestamps do not already hold it.
 */
package app.adrop.session;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final ViewPager pager;
    public final PagerAdapter adapter;
    public final ScreenTracker owner;

    public PageChangeListener(PagerAdapter adapter, ViewPager pager, ScreenTracker tracker) {
        this.adapter = adapter;
        this.pager = pager;
        owner = tracker;
    }

    /**
     * The scroll callbacks are left empty; only selection matters here.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        PagerAdapter current = adapter;
        Object o = (current != null)
                ? current.instantiateItem(pager, position)
                : null;
        String name = (o != null) ? o.getClass().getSimpleName() : null;
        // A null adapter or item falls back to the empty string, so all such pages share one key.
        if (name == null) name = "";

        // Pages of the same class share a key, so one already in the map is skipped.
        if (!owner.getPageTimestamps().containsKey(name)) {
            owner.recordPageView(name);
        }
    }
}
