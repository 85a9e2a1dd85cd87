/*
 * Defers creating a material Snackbar until show() is called. Until then every setter stores its
 * value in an InstantiationArgs record. resolveInstance builds the Snackbar from the stored
 * parent, message and duration, replays the stored colors and action through the same setters, and
 * then discards the record. From then on each setter and dismiss act directly on the live
 * Snackbar, and repeated show() calls reuse it.
 */
package com.misarel.mx.android.uiUtil;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.SnackbarOps;
import com.misarel.mx.android.uiUtil.abstraction.ISnackbar;
import com.misarel.mx.java.exceptions.NullArgumentException;

/**
 * <p>
 *     Implements an {@link ISnackbar} object designed to be instantiated only at the moment
 *      when it shall be {@link #show() shown} to the user. Thus, chances of exceptionally referencing
 *      a container {@link View} or {@link Context} which are likely to be outdated are greatly reduced.
 * </p>
 */
public final class LazyInitSnackbar
        implements ISnackbar {

    //region --- Members ---

    private InstantiationArgs pendingInstantiationArgs;
    /**
     * Null until the first show(); every method checks it to choose between recording a setting
     * and applying it.
     */
    private Snackbar instance;

    //endregion

    //region --- Constructor ---

    private LazyInitSnackbar(View parent) {
        // Both make overloads go through here, so a null parent fails before the string-resource
        // overload reads its context.
        if (parent == null) { throw new NullArgumentException("parent"); }

        pendingInstantiationArgs = new InstantiationArgs();
        pendingInstantiationArgs.parent = parent;
    }

    //endregion

    //region --- Static interface ---

    public static ISnackbar make(View parent, CharSequence message, int duration) {
        return new LazyInitSnackbar(parent)
                .setText(message)
                .setDuration(duration);
    }

    public static ISnackbar make(View parent, @StringRes int messageResId, int duration) {
        // The message text is resolved from the resource immediately, using the parent's context,
        // not at show time.
        return new LazyInitSnackbar(parent)
                .setText(ContextOps.getStringResFrom(parent.getContext(), messageResId))
                .setDuration(duration);
    }

    //endregion

    //region --- Helpers ---

    private boolean isInstantiated() {
        return instance != null;
    }

    private Snackbar resolveInstance() {

        if (!isInstantiated()) {

            // Assigned before the replay below so the setters take their instantiated branch and
            // apply to this Snackbar instead of writing back into the args.
            instance = Snackbar.make(
                    pendingInstantiationArgs.parent,
                    pendingInstantiationArgs.message,
                    pendingInstantiationArgs.duration
            );

            // Only colors and an action that were actually set are replayed; anything unset keeps
            // the Snackbar's default.
            if (pendingInstantiationArgs.messageColor != null) {
                setTextColor(pendingInstantiationArgs.messageColor);
            }

            if (pendingInstantiationArgs.action != null) {
                setAction(
                        pendingInstantiationArgs.action.text,
                        pendingInstantiationArgs.action.listener
                );
            }

            if (pendingInstantiationArgs.actionTextColor != null) {
                setActionTextColor(pendingInstantiationArgs.actionTextColor);
            }

            if (pendingInstantiationArgs.backgroundColor != null) {
                setBackgroundColor(pendingInstantiationArgs.backgroundColor);
            }

            // After this, getContext reads from the instance, since the record no longer exists.
            pendingInstantiationArgs = null;

        }

        return instance;

    }

    //endregion

    //region --- ISnackbar implementation ---

    @Override
    public void dismiss() {
        // Dismissing before the first show does nothing and leaves the pending settings intact, so
        // a later show still displays.
        if (isInstantiated()) {
            instance.dismiss();
        }
    }

    @Override
    public Context getContext() {
        return (isInstantiated() ?
                instance.getContext() : pendingInstantiationArgs.parent.getContext());
    }

    @Override
    public ISnackbar setAction(CharSequence text, View.OnClickListener listener) {

        if (isInstantiated()) {
            instance.setAction(text, listener);
        }

        else {

            // Repeated calls before show overwrite the single stored action rather than adding
            // another.
            if (pendingInstantiationArgs.action == null) {
                pendingInstantiationArgs.action = new ActionSpecs();
            }

            pendingInstantiationArgs.action.text = text;
            pendingInstantiationArgs.action.listener = listener;

        }

        return this;

    }

    @Override
    public ISnackbar setActionTextColor(@ColorInt int colorValue) {

        if (isInstantiated()) {
            SnackbarOps.setActionTextColor(instance, colorValue);
        }

        else {
            pendingInstantiationArgs.actionTextColor = colorValue;
        }

        return this;

    }

    @Override
    public ISnackbar setBackgroundColor(@ColorInt int colorValue) {

        if (isInstantiated()) {
            // The background is set on the Snackbar's root view rather than through a Snackbar
            // method.
            instance.getView().setBackgroundColor(colorValue);
        }

        else {
            pendingInstantiationArgs.backgroundColor = colorValue;
        }

        return this;

    }

    @Override
    public ISnackbar setDuration(int duration) {

        if (isInstantiated()) {
            instance.setDuration(duration);
        }

        else {
            // Both factories set this, so the duration is non-null when resolveInstance unboxes
            // it.
            pendingInstantiationArgs.duration = duration;
        }

        return this;

    }

    @Override
    public ISnackbar setText(CharSequence message) {

        if (isInstantiated()) {
            instance.setText(message);
        }

        else {
            pendingInstantiationArgs.message = message;
        }

        return this;

    }

    @Override
    public ISnackbar setTextColor(@ColorInt int colorValue) {

        if (isInstantiated()) {
            SnackbarOps.setTextColor(instance, colorValue);
        }

        else {
            pendingInstantiationArgs.messageColor = colorValue;
        }

        return this;

    }

    @Override
    public void show() {
        // The first call creates and configures the Snackbar; later calls show that same instance
        // again.
        resolveInstance().show();
    }

    //endregion

    //region --- Private class(es) ---

    private static final class InstantiationArgs {

        //region --- Members ---

        public View parent;
        public CharSequence message;
        public Integer duration;

        @ColorInt @Nullable public Integer messageColor;
        @Nullable public ActionSpecs action;
        @ColorInt @Nullable public Integer actionTextColor;
        @ColorInt @Nullable public Integer backgroundColor;

        //endregion

    }

    /**
     * Keeps an action's label and click listener together so resolveInstance replays them in one
     * setAction call.
     */
    private static final class ActionSpecs {

        //region --- Members ---

        public CharSequence text;
        public View.OnClickListener listener;

        //endregion

    }

    //endregion

}
