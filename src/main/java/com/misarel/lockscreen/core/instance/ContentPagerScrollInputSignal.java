/*
 * A bus signal recording a scroll input on the content pager in a left or right direction. The
 * constructor throws NullArgumentException for a null direction, and toString prints the enum
 * name.
 */
package com.misarel.lockscreen.core.instance;

import androidx.annotation.NonNull;

import com.misarel.mx.java.SideLR;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class ContentPagerScrollInputSignal
extends LockScreenSignal
{
    public final SideLR scrollDir;

    public ContentPagerScrollInputSignal(SideLR scrollDir)
    {
        if (scrollDir == null)
        {
            throw new NullArgumentException("scrollDir");
        }

        this.scrollDir = scrollDir;
    }

    @Override
    public @NonNull String toString()
    {
        return new ToStringBuilder()
                .setRepresentedClass(ContentPagerScrollInputSignal.class)

                .appendProperty("scrollDir", scrollDir.name())

                .toString();
    }
}
