/*
 * Adapts ViewPager's page-change listener to three named events. Each framework callback wraps its
 * arguments and raises a private ActionEvent1. The matching public field holds what the naming
 * chain returns for that event, typed as IActionEvent1 for subscribers. Every event is named under
 * a namespace built from this class and the associated class.
 */
package com.misarel.mx.android.uiUtil;

import androidx.viewpager.widget.ViewPager;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.DisplayName;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.markerAnnotations.Nullable;

public final class ViewPagerEvents
    implements
        ViewPager.OnPageChangeListener
{
    //region Event
    public final IActionEvent1<ViewPagerScrollArgs> Scrolled;
    /**
     * Kept private so only the listener callbacks below can raise it.
     */
    private final ActionEvent1<ViewPagerScrollArgs> onScrolled;

    public final IActionEvent1<Integer> PageSelectedAtIndex;
    private final ActionEvent1<Integer> onPageSelectedAtIndex;

    public final IActionEvent1<ViewPagerScrollState> ScrollStateChanged;
    private final ActionEvent1<ViewPagerScrollState> onScrollStateChanged;
    //endregion

    public ViewPagerEvents(@Nullable final Class associatedClass) {

        // Built from this class's display name; the associated class, which may be null, becomes
        // its namespace.
        final DisplayName baseDisplayName = new DisplayName(ClassOps.composeDisplayNameFor(ViewPagerEvents.class));

        baseDisplayName.setNamespace(ClassOps.composeDisplayNameFor(associatedClass));

        //region Initialize Events
        this.onScrolled = new ActionEvent1<ViewPagerScrollArgs>();

        // Namespace and display name are set before the result is exposed, so subscribers see a
        // named event from construction on.
        this.Scrolled =
            (
                this
                    .onScrolled
                    .setNamespace(baseDisplayName)
                    .setDisplayName("Scrolled")
            );

        this.onPageSelectedAtIndex = new ActionEvent1<Integer>();

        this.PageSelectedAtIndex =
            (
                this
                    .onPageSelectedAtIndex
                    .setNamespace(baseDisplayName)
                    .setDisplayName("PageSelectedAtIndex")
            );

        this.onScrollStateChanged = new ActionEvent1<ViewPagerScrollState>();

        this.ScrollStateChanged =
            (
                this
                    .onScrollStateChanged
                    .setNamespace(baseDisplayName)
                    .setDisplayName("ScrollStateChanged")
            );
        //endregion
    }

    @Override public void onPageScrollStateChanged(final int state) {

        // The raw int state is converted through ViewPagerScrollState.fromValue before raising.
        this.onScrollStateChanged.invoke(ViewPagerScrollState.fromValue(state));
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        // A new args object is created for every scroll callback.
        this
            .onScrolled
            .invoke(
                new ViewPagerScrollArgs(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            );
    }

    @Override public void onPageSelected(final int position) {

        // The int position is boxed to Integer for the event.
        this.onPageSelectedAtIndex.invoke(position);
    }
}
