/*
 * Inflates the activityless alert dialog layout and reveals only the parts a caller declares. The
 * constructor shows the header when TITLE is declared. It then hands the three button slots out in
 * a fixed order to whichever of positive, negative and neutral are declared, recording each
 * pairing in a table that the button getters read. The static factories turn a first-plus-varargs
 * pair or an Iterable into the element array the constructor takes. The body container is filled
 * later through setBodyView.
 */
package com.misarel.lockscreen.core.uiUtil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.dialogs.StandardAlertDialogElement;
import com.misarel.mx.android.uiUtil.dialogs.util.IAlertDialogLayout;
import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;

public final class ActivitylessAlertDialogLayout implements IAlertDialogLayout
{
    private final TextView headerTextView;
    /**
     * Kept apart from headerTextView so getTitleTextView can reject an undeclared title with an
     * exception instead of returning null.
     */
    private final boolean usesHeaderTextView;
    private final ViewGroup bodyViewDest;

    /**
     * Holds one entry per declared button, keyed by element; a button that was not declared has no
     * entry for its getter to find.
     */
    private final StrictHashtable<StandardAlertDialogElement, TextView> usedButtonViewBindings;
    /**
     * Field initializers run before the constructor body, so rootView is already inflated when the
     * constructor looks up views in it.
     */
    private final View rootView = LockScreenAppEnvOps.inflateLayout(
            R.layout.activityless_alert_dialog
    );

    /**
     * A null array leaves the header hidden and skips the button lookups entirely; an empty array
     * looks the buttons up but binds none of them.
     */
    private
            ActivitylessAlertDialogLayout(
            final
            StandardAlertDialogElement... declaredElementUsages
    )
    {
        //region Bind Header
        if ((declaredElementUsages != null) && ArrayOps.containsRefIn(
                declaredElementUsages,
                StandardAlertDialogElement.TITLE
        ))
        {
            View headerParentView = ViewOps.findViewFrom(
                    rootView,
                    R.id.headerParent
            );

            // The header parent is made visible here, and the header text view is looked up inside
            // that parent rather than from the root.
            headerParentView.setVisibility(
                    View.VISIBLE
            );

            headerTextView = (TextView) ViewOps.findViewFrom(
                    headerParentView,
                    R.id.header
            );

            usesHeaderTextView = true;
        } else
        {
            headerTextView = null;
            usesHeaderTextView = false;
        }
        //endregion

        bodyViewDest = (ViewGroup) ViewOps.findViewFrom(
                rootView,
                R.id.bodyViewDest
        );

        // Created even when no elements are declared, so the getters can always query it.
        usedButtonViewBindings = new StrictHashtable<>();

        if (declaredElementUsages != null)
        {
            View buttonGroupParentView = ViewOps.findViewFrom(
                    rootView,
                    R.id.buttonGroupParent
            );

            TextView leftButtonView = (TextView) ViewOps.findViewFrom(rootView, R.id.buttonLeft);
            TextView rightNr1ButtonView = (TextView) ViewOps.findViewFrom(rootView, R.id.buttonRightNr1);

            // buttons are handed out in this order to the declared buttons
            final TextView[] buttonViewsInAssignmentOrder = new TextView[]
                    {
                            (TextView) ViewOps.findViewFrom(rootView, R.id.buttonRightNr2),
                            rightNr1ButtonView,
                            leftButtonView,
                    };

            // This fixed visiting order decides the slots. With all three buttons declared,
            // positive gets buttonRightNr2, negative gets buttonRightNr1 and neutral gets
            // buttonLeft. With only positive and neutral declared, positive gets buttonRightNr2
            // and neutral gets buttonRightNr1.
            StandardAlertDialogElement[] buttonSet = new StandardAlertDialogElement[]
                    {
                            StandardAlertDialogElement.POSITIVE_BUTTON,
                            StandardAlertDialogElement.NEGATIVE_BUTTON,
                            StandardAlertDialogElement.NEUTRAL_BUTTON,
                    };

            Action1<StandardAlertDialogElement> assignButton;

            //region assignButton defn.
            assignButton =
                    new Action1<StandardAlertDialogElement>()
                    {
                        @Override
                        public void invoke(final StandardAlertDialogElement subjectButton)
                        {
                            // Only presence is tested, so the same element listed twice in the
                            // declared usages still binds one slot.
                            if (!ArrayOps.containsRefIn(
                                    declaredElementUsages,
                                    subjectButton
                            )) return;

                            final TextView buttonView;
                            {
                                // The next free slot index equals the number of bindings made so
                                // far. Each of the three buttons is visited once, so the index
                                // stays between 0 and 2.
                                buttonView = buttonViewsInAssignmentOrder[
                                        usedButtonViewBindings.getKeyCount()
                                ];

                                buttonView.setVisibility(View.VISIBLE);
                            }

                            usedButtonViewBindings.add(
                                    subjectButton,
                                    buttonView
                            );
                        }
                    };
            //endregion

            for (int i = 0; i < 3; i++) assignButton.invoke(buttonSet[i]);

            // The button row stays hidden when no button is declared, as in a dialog with a title
            // only.
            if (usedButtonViewBindings.getKeyCount() > 0)
            {
                buttonGroupParentView.setVisibility(View.VISIBLE);
            }

        }
    }

    public static IAlertDialogLayout inflateNew()
    {
        // The empty varargs array declares nothing, so the header and every button stay hidden.
        return new ActivitylessAlertDialogLayout();
    }

    public static IAlertDialogLayout inflateNewWithStandardElementUsages(
            StandardAlertDialogElement first,
            StandardAlertDialogElement... more
    )
    {
        // If a caller passes an explicit null as more, only first is used. Otherwise first is put
        // in front, so (TITLE, POSITIVE_BUTTON) becomes [TITLE, POSITIVE_BUTTON].
        return null != more ? new ActivitylessAlertDialogLayout(
                ArrayOps.prependOf(
                        StandardAlertDialogElement.class, // elementType
                        first, // first
                        more // arr. to append
                )
        ) : new ActivitylessAlertDialogLayout(
                first
        );
    }

    public static IAlertDialogLayout inflateNewWithStandardElementUsages(
            Iterable<StandardAlertDialogElement> args
    )
    {
        // The order of the Iterable does not matter, because button slots follow the fixed button
        // order, not the order of the declared elements.
        return new ActivitylessAlertDialogLayout(
                IterableOps.toArray(
                        StandardAlertDialogElement.class, // elementType
                        args
                )
        );
    }

    @Override
    public TextView getNegativeButton()
    {
        return usedButtonViewBindings.get(
                StandardAlertDialogElement.NEGATIVE_BUTTON
        );
    }

    @Override
    public TextView getNeutralButton()
    {
        return usedButtonViewBindings.get(
                StandardAlertDialogElement.NEUTRAL_BUTTON
        );
    }

    @Override
    public TextView getPositiveButton()
    {
        return usedButtonViewBindings.get(
                StandardAlertDialogElement.POSITIVE_BUTTON
        );
    }

    @Override
    public View getRootView()
    {
        return rootView;
    }

    @Override
    public TextView getTitleTextView()
    {
        // Throws when TITLE was not declared, since the header view was never looked up.
        if (!usesHeaderTextView)
            throw new InvalidOperationException("!usesHeaderTextView");

        return headerTextView;
    }

    @Override
    public void setBodyView(@Nullable View bodyView)
    {
        // Any previous body is removed first, so passing null clears the body, and repeated calls
        // replace the body rather than stacking views.
        bodyViewDest.removeAllViews();

        //region Set body view    /** note, {@code bodyView} will be added to {@link bodyViewDest}     */
        if (null != bodyView)
        {
            bodyViewDest.addView(
                    bodyView,
                    ViewGroup.LayoutParams.MATCH_PARENT, // width
                    ViewGroup.LayoutParams.MATCH_PARENT // height
            );
        }
        //endregion
    }
}
