/*
 * Defines the root view type of the VAST ad layout, adding nothing to AdLayout except the three
 * standard view constructors that XML inflation and code can call.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.content.layout.AdLayout;

public final class AddapptrVastAdLayout
	extends AdLayout
{
	public AddapptrVastAdLayout(Context context) { super(context); }
	public AddapptrVastAdLayout(Context context, @Nullable AttributeSet attrs) { super(context, attrs); }
	public AddapptrVastAdLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }


}
