/*
 * Read-only province entry made of a key, display text and icon.
 */
package com.misarel.user.api;

import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;

public interface Province {

    String getKey();

    String getText();

    MultiMediaFile getIcon();

}
