/*
 * A mutable, fluent holder of fragment transition options: whether back navigation is allowed,
 * plus an optional pair of enter and exit animation resources. These are read back through
 * IFragmentTransitionArgs.
 */
package com.misarel.onboarding.core.engine.utils;

import androidx.annotation.AnimRes;

import com.misarel.mx.java.exceptions.InvalidOperationException;

public final class FragmentTransitionArgs implements IFragmentTransitionArgs
{
    /**
     * The boxed fields start as null. canGoBack and useCustomAnimation unbox them, so a setter
     * must run before these getters or they throw NullPointerException.
     */
    private Boolean canGoBack;
    private Integer enterAnim;
    private Integer exitAnim;
    private Boolean hasCustomAnimation;

    @Override
    public boolean canGoBack()
    {
        return this.canGoBack;
    }

    @Override
    public int getEnterAnim()
    {
        // Animation ids are readable only after setCustomAnimation. After setNoCustomAnimation
        // this throws, and before either setter the null flag throws when unboxed.
        if (!this.hasCustomAnimation)
        {
            throw new InvalidOperationException("!hasCustomAnimation");
        }

        return this.enterAnim;
    }

    @Override
    public int getExitAnim()
    {
        if (!this.hasCustomAnimation)
        {
            throw new InvalidOperationException("!hasCustomAnimation");
        }

        return this.exitAnim;
    }

    public FragmentTransitionArgs setCanGoBack(final boolean isTrue)
    {
        this.canGoBack = isTrue;
        return this;
    }

    public FragmentTransitionArgs setCustomAnimation(
            @AnimRes final int enterAnim,
            @AnimRes final int exitAnim)
    {
        this.hasCustomAnimation = Boolean.TRUE;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public FragmentTransitionArgs setNoCustomAnimation()
    {
        // Leaves any stored ids untouched; only the flag makes them unreadable.
        this.hasCustomAnimation = Boolean.FALSE;
        return this;
    }

    @Override
    public boolean useCustomAnimation()
    {
        return this.hasCustomAnimation;
    }
}
