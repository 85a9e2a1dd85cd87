/*
 * A read-only view of fragment transition options: back navigation and optional enter and exit
 * animations.
 */
package com.misarel.onboarding.core.engine.utils;

public interface IFragmentTransitionArgs
{
    boolean canGoBack();

    int getEnterAnim();

    int getExitAnim();

    boolean useCustomAnimation();
}
