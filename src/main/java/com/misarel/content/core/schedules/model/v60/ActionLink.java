/*
 * A link interaction that exposes its stored prompt, target and target id through IActionLink and
 * can carry a programmatic ad. Its type id is fixed to ACTION_LINK, which is the id
 * InterAction.newAction maps to this class when loading rows.
 */
package com.misarel.content.core.schedules.model.v60;

import androidx.annotation.NonNull;

import com.misarel.content.api.IActionLink;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAd;
import com.misarel.mx.java.debugUtil.ToStringBuilder;

public class ActionLink extends InterAction<ActionLink> implements IActionLink
{
    /**
     * Set only through setAd and left out of the saved columns and of toString, so it does not
     * survive a save and reload.
     */
    protected ProgrammaticAd ad;

    public ActionLink()
    {
        super(ACTION_LINK);
    }

    public ProgrammaticAd getAd()
    {
        return this.ad;
    }

    @Override public String getPromptString()
    {
        return getPrompt();
    }

    /**
     * Returns null when the target is a String[] (a "##"-joined list), because getTarget only
     * returns plain String targets.
     */
    @Override public String getTargetString()
    {
        return getTarget();
    }

    @Override public int getTargetTypeId()
    {
        return getTargetId();
    }

    public void setAd(final ProgrammaticAd payload)
    {
        this.ad= payload;
    }

    @NonNull
    @Override
    public String toString()
    {
        return new ToStringBuilder()
                .setRepresentedClass(getClass())
                .appendProperty("targetId", getTargetId())
                .appendProperty("target", getTarget())
                .appendProperty("prompt", getPrompt())
                .toString();
    }
}
