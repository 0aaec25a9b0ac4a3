/*
 * Event kinds passed when dispatching ad events, such as AD_CLICK.
 */
package model;

public enum AdEvent {
    VALID, INVALID, INVALID_CREATIVE,
    CLOSE, OPEN, OPEN_INVALID,
    AD_IMPR, AD_CLICK, AD_TRY,
    PAGE_ATS, PAGE_ATTACH,
    SET_PROPERTY
}
