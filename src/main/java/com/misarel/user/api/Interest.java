/*
 * One selectable interest: key, display text, icon, index and a chainable active flag.
 */
package com.misarel.user.api;

import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;

public interface Interest {

    String getKey();

    String getText();

    MultiMediaFile getIcon();

    Interest setActive(boolean active);

    boolean isActive();

    Integer getIndex();

}
