/*
 * Static helpers that turn a button label and a click handler into a DialogButtonSpecs and pass it
 * to the matching spec setter of any IAlertDialogBuilder, returning whatever that setter returns.
 * Both the interface default methods and the overrides in AbstractAlertDialogBuilder delegate
 * here.
 */
package com.misarel.mx.android.uiUtil.dialogs;

public final class AlertDialogBuilderDefaults
{
    /**
     * Private constructor: the class holds only static helpers.
     */
    private AlertDialogBuilderDefaults() { }

    public static <TDialog extends IDialog, TSelf>
        TSelf setNegativeButtonSpecs(final IAlertDialogBuilder<TDialog, TSelf> builder,
                                                    final CharSequence buttonText,
                                                    final IDialogButtonClickListener handler)
    {
        // The DialogButtonSpecs constructor rejects a null label or handler, so the builder is not
        // touched in that case.
        return builder.setNegativeButtonSpecs(new DialogButtonSpecs(buttonText, handler));
    }

    public static <TDialog extends IDialog, TSelf>
        TSelf setNeutralButtonSpecs(final IAlertDialogBuilder<TDialog, TSelf> builder,
                                                    final CharSequence buttonText,
                                                    final IDialogButtonClickListener handler)
    {
        return builder.setNeutralButtonSpecs(new DialogButtonSpecs(buttonText, handler));
    }

    public static <TDialog extends IDialog, TSelf>
        TSelf setPositiveButtonSpecs(final IAlertDialogBuilder<TDialog, TSelf> builder, final CharSequence buttonText,
                                                    final IDialogButtonClickListener handler)
    {
        return builder.setPositiveButtonSpecs(new DialogButtonSpecs(buttonText, handler));
    }
}
