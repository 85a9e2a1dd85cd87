/*
 * Forwards each constructor unchanged to Button's, so this behaves as a plain Button and can be
 * inflated from layout XML through the attribute-taking forms.
 */
package com.misarel.content.core.schedules.adStreams;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The call-to-action button of an ad frame.
 */
public class ActionButton extends Button
{
	public ActionButton(Context context)
	{
		super(context);
	}

	public ActionButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ActionButton(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
}
