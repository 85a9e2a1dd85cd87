package com.misarel.mx.android.uiUtil.dialogs;

/**
 * Fluent builder contract. Every setter returns TSelf so calls can be chained; create() builds a
 * dialog and show() builds and displays one.
 */
public interface IAlertDialogBuilder<TDialog extends IDialog, TSelf>
{
    IDialog show();
    TDialog create();

    TSelf setTitleText(final String text);
    TSelf setBodyViewInstantiationFunc(final DialogBodyInstantiationFunc impl);
    TSelf setPositiveButtonSpecs(final DialogButtonSpecs configurator);
    /**
     * Shorthand for the DialogButtonSpecs overload; the implementations forward through
     * AlertDialogBuilderDefaults.
     */
    TSelf setPositiveButtonSpecs(final CharSequence buttonText, final IDialogButtonClickListener handler);
    TSelf setNeutralButtonSpecs(final DialogButtonSpecs configurator);
    TSelf setNeutralButtonSpecs(final CharSequence buttonText, final IDialogButtonClickListener handler);
    TSelf setNegativeButtonSpecs(final DialogButtonSpecs configurator);
    TSelf setNegativeButtonSpecs(final CharSequence buttonText, final IDialogButtonClickListener handler);
    TSelf setCancelable(final boolean value);
}
