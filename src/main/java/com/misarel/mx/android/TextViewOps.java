/*
 * Helpers that set a TextView's text, visibility and paint flags. autoSetup uses a predicate to
 * decide whether the content counts as present: present content is shown with View.VISIBLE, and
 * otherwise the view gets the caller's visibility and its text is cleared. Paint flags are changed
 * by OR-ing in or masking out bits of the current flags, so all other flags stay as they were.
 */
package com.misarel.mx.android;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.uiUtil.ViewVisibility;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Func1;

public final class TextViewOps {
    private TextViewOps() { }

    /**
     * Visibility is set on both branches, so a view that was hidden becomes visible again once
     * content is present.
     */
    public static void __autoSetup(
            TextView subject,
            @Nullable CharSequence content,
            int nullContentVisibility,
            Func1<CharSequence, Boolean> hasContentEvalFunc)
    {
        if(hasContentEvalFunc.invoke(content))
        {
            subject.setVisibility(View.VISIBLE);
            subject.setText(content);
        }
        else
        {
            subject.setVisibility(nullContentVisibility);
            subject.setText(null);
        }
    }

    public static void addPaintFlagsTo(TextView subject, int flagMask) {
        // Example: flags 0x01 with mask 0x10 give 0x11, and bits that are already set stay set.
        subject.setPaintFlags(subject.getPaintFlags() | flagMask);
    }

    public static void autoSetup(TextView subject, @Nullable CharSequence content, int nullContentVisibility) {
        // Content counts as present when it is non-null and equals reports that it differs from
        // the empty String.
        __autoSetup(subject, content, nullContentVisibility, arg -> (arg != null && !arg.equals("")));
    }

    public static void autoSetup(TextView subject, @Nullable CharSequence content, ViewVisibility nullContentVisibility) {
        autoSetup(subject, content, nullContentVisibility.ConstValue);
    }

    public static void capitalizeFirstLetterInTextOf(TextView instance) {
        // toString drops any spans, so styled text becomes plain text after capitalizing.
        instance.setText(StringOps.capitalizeFirstLetter(instance.getText().toString()));
    }

    public static void removePaintFlagsFrom(TextView subject, int flagMask) {
        // Example: flags 0x11 with mask 0x10 give 0x01, and clearing a bit that is not set changes
        // nothing.
        subject.setPaintFlags(subject.getPaintFlags() & ~flagMask);
    }

    public static void replaceInTextOf(TextView instance, String target, String replacement) {
        // As with capitalizing, the text is rebuilt from its String form, so spans are lost.
        instance.setText(instance.getText().toString().replace(target, replacement));
    }

    public static void setStrikethroughEnabled(TextView subject, boolean value) {
        if(value) { addPaintFlagsTo(subject, Paint.STRIKE_THRU_TEXT_FLAG); }
        else { removePaintFlagsFrom(subject, Paint.STRIKE_THRU_TEXT_FLAG); }
    }

    public static void setTextNullSafe(TextView subject, @Nullable String arg, @NonNull  String fallback) {
        subject.setText(arg == null ? fallback : arg);
    }

    public static void setTextNullSafe(TextView subject, @Nullable String arg) {
        // A null argument clears the displayed text instead of passing null to setText.
        setTextNullSafe(subject, arg, "");
    }
}
