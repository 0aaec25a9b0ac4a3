/*
 * Ad format kinds, with a NULL constant listed first.
 */
package model;

public enum AdType {
    NULL,
    BANNER,
    INTERSTITIAL,
    REWARDED,
    NATIVE,
    POPUP_BOTTOM,
    POPUP_CENTER,
    SPLASH
}
