/*
 * Frame layout that tints itself with a translucent blue foreground as soon as a press begins
 * inside it, and keeps the tint until resetClickFeedbackState clears it.
 */
package com.misarel.lockscreen.core.content.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.ColorIntOps;

/**
 Used for interception and control of tap feedback actions in the context of an
 advertisement-content layout.
 */
public final class BasicTapFeedbackLayout extends FrameLayout
{
	public BasicTapFeedbackLayout(@NonNull Context context) { super(context); }
	public BasicTapFeedbackLayout(@NonNull Context context, @Nullable AttributeSet attrs){ super(context, attrs); }
	public BasicTapFeedbackLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override public boolean onInterceptTouchEvent(final MotionEvent ev)
	{
		// Only the down action sets the overlay; each press makes a new ColorDrawable with alpha
		// one third, and nothing here removes it on release.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			final ColorDrawable feedbackColorOverlay
			= new ColorDrawable(ColorIntOps.withAlpha01(Color.BLUE, 1f / 3));
			
			this.setForeground(feedbackColorOverlay);
		}
		
		// The result of super is kept, so children still receive the touch.
		return super.onInterceptTouchEvent(ev);
	}
	
	public void resetClickFeedbackState() { setForeground(null); }
}
