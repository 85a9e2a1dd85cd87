/*
 * Builds alert dialogs that are placed inside a given FrameLayout rather than an activity window.
 * instantiate inflates a layout that holds only the elements the argument set declares. It wraps
 * that layout's root view in an ActivitylessDialogWrapper bound to the destination view. It then
 * fills in the title, the body and whichever buttons were specified, routing each button click
 * back to the new dialog. The optional scope is attached as the dialog's parent as the last step.
 */
package com.misarel.lockscreen.core.uiUtil;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.android.uiUtil.activityless.ActivitylessDialogWrapper;
import com.misarel.mx.android.uiUtil.dialogs.AbstractAlertDialogBuilder;
import com.misarel.mx.android.uiUtil.dialogs.DialogBodyInstantiationFunc;
import com.misarel.mx.android.uiUtil.dialogs.IFocusableDialog;
import com.misarel.mx.android.uiUtil.dialogs.util.IAlertDialogLayout;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final class
        ActivitylessAlertDialogBuilder
        extends
        AbstractAlertDialogBuilder<IFocusableDialog, AbstractAlertDialogBuilder<IFocusableDialog, ?>>
{
    /**
     * Null means instantiated dialogs get no parent scope at all.
     */
    @Nullable private final IScopeHolder     newInstanceScope;
    private final           FrameLayout      newInstanceDestView;

    /**
     @param newInstanceScope used as {@link ActivitylessDialogWrapper#setParent(IScopeHolder)} if non-null
     */
    public ActivitylessAlertDialogBuilder(@Nullable IScopeHolder newInstanceScope, @NonNull FrameLayout newInstanceDestView)
    {
        // Checked here so that a missing destination fails when the builder is constructed, not on
        // the first instantiate call.
        if (newInstanceDestView == null) throw new NullArgumentException("newInstanceDestView");

        this.newInstanceScope = newInstanceScope;
        this.newInstanceDestView = newInstanceDestView;
    }

    @Override
    protected IFocusableDialog instantiate(final InstantiationArgSet args)
    {
        // The layout creates views only for the element usages compiled here, so the title and
        // button getters used below rely on those usages matching the non-null fields tested
        // before each call; the layout's getTitleTextView throws if no title was declared.
        IAlertDialogLayout layout = ActivitylessAlertDialogLayout.inflateNewWithStandardElementUsages(
                args.compileStandardElementUsages()
        );

        // The wrapper is created before the body and buttons are set so that the body factory and
        // every click handler can be given this exact dialog.
        final ActivitylessDialogWrapper newDialogInstance = new ActivitylessDialogWrapper(
                newInstanceDestView,
                layout.getRootView()
        );

        if (args.titleText != null)
        {
            layout.getTitleTextView().setText(
                    args.titleText
            );
        }

        {
            // A null body factory leaves the body container empty.
            DialogBodyInstantiationFunc bodyViewSetup = args.bodyViewSetup;

            if (bodyViewSetup != null)
            {
                // There is no activity here, so the body factory gets the application context,
                // plus the dialog it will live in.
                layout.setBodyView(
                        bodyViewSetup.invoke(
                                LockScreenAppEnv.getApplication(), // Context
                                newDialogInstance
                        )
                );
            }
        }

        if (args.positiveButtonSpecs != null)
        {
            layout.getPositiveButton().setText(
                    args.positiveButtonSpecs.Label
            );

            // The handler is looked up from args at click time and receives the dialog, so it can
            // close or otherwise act on it.
            layout.getPositiveButton().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    args.positiveButtonSpecs.ClickHandler.onClickCallback(
                            newDialogInstance
                    );
                }
            });
        }

        // The neutral and negative buttons follow the same pattern: label first, then a listener
        // that forwards the click with the dialog.
        if (args.neutralButtonSpecs != null)
        {
            layout.getNeutralButton().setText(
                    args.neutralButtonSpecs.Label
            );

            layout.getNeutralButton().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    args.neutralButtonSpecs.ClickHandler.onClickCallback(
                            newDialogInstance
                    );
                }
            });
        }

        if (args.negativeButtonSpecs != null)
        {
            layout.getNegativeButton().setText(
                    args.negativeButtonSpecs.Label
            );

            layout.getNegativeButton().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    args.negativeButtonSpecs.ClickHandler.onClickCallback(
                            newDialogInstance
                    );
                }
            });
        }

        // The parent is set only after the dialog is fully populated; a null scope skips this
        // call.
        if (newInstanceScope != null) newDialogInstance.setParent(newInstanceScope);

        return newDialogInstance;
    }
}
