/*
 * Fluent contract for dialog builders: each setter returns TSelf so calls chain, create builds a
 * TDialog, and show builds one and displays it. The label-and-handler overloads are default
 * methods that wrap their arguments in a DialogButtonSpecs, so an implementer must supply only the
 * setters that take specs.
 */
package com.misarel.mx.android.uiUtil.dialogs;

public interface IAlertDialogBuilder<TDialog extends IDialog, TSelf>
{
    IDialog show();
    TDialog create();

    TSelf setTitleText(final String text);
    TSelf setBodyViewInstantiationFunc(final DialogBodyInstantiationFunc impl);
    TSelf setPositiveButtonSpecs(final DialogButtonSpecs configurator);
    default TSelf setPositiveButtonSpecs(final CharSequence buttonText, final IDialogButtonClickListener handler)
    {
        return AlertDialogBuilderDefaults.setPositiveButtonSpecs(this, buttonText, handler);
    }
    TSelf setNeutralButtonSpecs(final DialogButtonSpecs configurator);
    default TSelf setNeutralButtonSpecs(final CharSequence buttonText, final IDialogButtonClickListener handler)
    {
        return AlertDialogBuilderDefaults.setNeutralButtonSpecs(this, buttonText, handler);
    }
    TSelf setNegativeButtonSpecs(final DialogButtonSpecs configurator);
    default TSelf setNegativeButtonSpecs(final CharSequence buttonText, final IDialogButtonClickListener handler)
    {
        return AlertDialogBuilderDefaults.setNegativeButtonSpecs(this, buttonText, handler);
    }
    TSelf setCancelable(final boolean value);
}
