/*
 * Thin static wrappers that set an EditText's text by handing the subject and arguments straight
 * to TextViewOps.setTextNullSafe. Any null handling is whatever that method does.
 */
package com.misarel.mx.android;

import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class EditTextOps
{
	// <editor-fold defaultstate="collapsed" desc="Constructors">
	private EditTextOps()
	{
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Methods">
	public static void setTextNullSafe(EditText subject, @Nullable String text, @NonNull String ifNull)
	{
		TextViewOps.setTextNullSafe(subject, text, ifNull);
	}
	
	public static void setTextNullSafe(EditText subject, @Nullable String text)
	{
		TextViewOps.setTextNullSafe(subject, text);
	}
	// </editor-fold>
}
