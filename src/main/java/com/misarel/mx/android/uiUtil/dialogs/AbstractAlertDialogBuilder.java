/*
 * Collects dialog settings in one mutable argument set through chained setters, then gives a copy
 * of that set to the subclass's instantiate method, which builds the dialog. The TSelf parameter
 * lets every setter return the concrete builder type, so calls can be chained. create copies the
 * set before instantiating, so later setter calls on the builder do not reach a dialog that was
 * already built. show is create followed by show on the result. The label-and-handler overloads
 * wrap their arguments in a DialogButtonSpecs through AlertDialogBuilderDefaults and end in the
 * spec setters.
 */
package com.misarel.mx.android.uiUtil.dialogs;

import java.util.ArrayList;

public abstract class AbstractAlertDialogBuilder<TDialog extends IShowableDialog, TSelf extends AbstractAlertDialogBuilder<TDialog, ?>>
        implements IAlertDialogBuilder<TDialog, TSelf>
{
    /**
     * Holder for every value a builder collects; a null field means the caller never set that
     * value.
     */
    public final static class InstantiationArgSet
    {
        public String titleText;
        public DialogBodyInstantiationFunc bodyViewSetup;

        public DialogButtonSpecs positiveButtonSpecs;
        public DialogButtonSpecs neutralButtonSpecs;
        public DialogButtonSpecs negativeButtonSpecs;

        /**
         * Boxed Boolean, so null ("not set") stays distinct from false.
         */
        public Boolean isCancelable;

        protected InstantiationArgSet() { }

        /**
         * Shallow copy: both sets then share the same body callback and button spec objects, whose
         * fields are final.
         */
        public void copyStateFrom(final InstantiationArgSet source)
        {
            this.titleText = source.titleText;
            this.bodyViewSetup = source.bodyViewSetup;

            this.positiveButtonSpecs = source.positiveButtonSpecs;
            this.neutralButtonSpecs = source.neutralButtonSpecs;
            this.negativeButtonSpecs = source.negativeButtonSpecs;

            this.isCancelable = source.isCancelable;
        }

        public InstantiationArgSet createCopy()
        {
            final InstantiationArgSet output = new InstantiationArgSet();
            output.copyStateFrom(this);
            return output;
        }

        /**
         * Reports the standard elements whose field is non-null, always in the order title,
         * positive, neutral, negative. For example, a set with only a title and a negative button
         * gives [TITLE, NEGATIVE_BUTTON], and an empty set gives an empty list. The body callback
         * and the cancelable flag are never reported.
         */
        public Iterable<StandardAlertDialogElement> compileStandardElementUsages()
        {
            final ArrayList<StandardAlertDialogElement> output = new ArrayList<>();

            if (titleText != null)
                output.add(StandardAlertDialogElement.TITLE);

            if (positiveButtonSpecs != null)
                output.add(StandardAlertDialogElement.POSITIVE_BUTTON);

            if (neutralButtonSpecs != null)
                output.add(StandardAlertDialogElement.NEUTRAL_BUTTON);

            if (negativeButtonSpecs != null)
                output.add(StandardAlertDialogElement.NEGATIVE_BUTTON);

            return output;
        }
    }

    /**
     * The one set that all setters write into; instantiate only ever receives copies of it.
     */
    private final InstantiationArgSet instantiationArgSet = new InstantiationArgSet();

    /**
     * Gets a fresh copy on each call, so the implementation may keep or change it.
     */
    protected abstract TDialog instantiate(final InstantiationArgSet instantiationArgSet);

    public final IDialog show() {
        final TDialog output = create();
        output.show();
        return output;
    }

    public final TDialog create() {
        // Copying here keeps a created dialog apart from later edits to this builder.
        final InstantiationArgSet instantiationArgSetCopy = instantiationArgSet.createCopy();
        return instantiate(instantiationArgSetCopy);
    }

    public final TSelf setTitleText(final String text) {
        instantiationArgSet.titleText = text;
        // The cast is unchecked; it yields the right type only when the subclass names itself as
        // TSelf.
        return (TSelf)this;
    }

    public final TSelf setBodyViewInstantiationFunc(final DialogBodyInstantiationFunc impl) {
        instantiationArgSet.bodyViewSetup = impl;
        return (TSelf)this;
    }

    public final TSelf setPositiveButtonSpecs(final DialogButtonSpecs configurator) {
        instantiationArgSet.positiveButtonSpecs = configurator;
        return (TSelf)this;
    }

    public final TSelf setNeutralButtonSpecs(final DialogButtonSpecs configurator) {
        instantiationArgSet.neutralButtonSpecs = configurator;
        return (TSelf)this;
    }

    public final TSelf setNegativeButtonSpecs(final DialogButtonSpecs configurator) {
        instantiationArgSet.negativeButtonSpecs = configurator;
        return (TSelf)this;
    }

    /**
     * Autoboxed, so after this call isCancelable is no longer null.
     */
    public final TSelf setCancelable(final boolean value) {
        instantiationArgSet.isCancelable = value;
        return (TSelf)this;
    }

    /**
     * Goes through DialogButtonSpecs, so a null label or handler throws before the builder's state
     * changes.
     */
    @Override
    public TSelf setNegativeButtonSpecs(final CharSequence buttonText, final IDialogButtonClickListener handler) {
        return AlertDialogBuilderDefaults.setNegativeButtonSpecs(this, buttonText, handler);
    }

    @Override
    public TSelf setNeutralButtonSpecs(final CharSequence buttonText, final IDialogButtonClickListener handler) {
        return AlertDialogBuilderDefaults.setNeutralButtonSpecs(this, buttonText, handler);
    }

    @Override
    public TSelf setPositiveButtonSpecs(final CharSequence buttonText, final IDialogButtonClickListener handler) {
        return AlertDialogBuilderDefaults.setPositiveButtonSpecs(this, buttonText, handler);
    }
}
