/*
 * Kinds of home list cards; the offer adapter gives special layouts only to OPTIMIZE and
 * USER_PROFILE.
 */
package com.misarel.homeui.core.engine.ui.home.adapter;

public enum ListItemTags {
    USER_PROFILE,
    SURVEYS,
    OFFERS,
    SHARE,
    VIDEO,
    OPTIMIZE,
    ACCOUNT,
    TRAVEL,
    INTERESTS,
    FAQ,
    FEEDBACK,
    TERMS,
    TUTORIAL,
    LOCKSCREEN,
    HOME,
    SHOP,
    OPTIMIZE_LOCK_SCREEN,
    PERSN_CONTENT,
    ABOUT,
    PERSONAL_DATA;
}
