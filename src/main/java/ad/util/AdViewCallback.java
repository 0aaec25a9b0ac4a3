/*
 * Listener contract with one callback for show and one for hide.
 */
package ad.util;

public interface AdViewCallback {
    public void onShow();
    public void onHide();
}
