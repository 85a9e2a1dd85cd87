/*
 * Keeps a subject view aligned with the bottom edge of a main media view by recomputing the
 * subject's layout margins every time a watched view reports a layout change. Before any layout
 * change fires, the main media view must be set once with setMainMediaView and the watched view
 * once with setLayoutChangeNotifyingView. setSubjectView can swap the subject or clear it.
 * onResetLayout also clears it, and while no subject is set each reapply does nothing and returns
 * false.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntityComponent;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class AdChoicesViewPositionConstraint extends AdLayoutEntityComponent {
	
	/**
	 * Once true, this flag never goes back to false, not even on reset, so a component can only
	 * ever watch one view.
	 */
	private boolean hasAttachedLayoutChangeListener;
	private View mainMediaView;
	private View subjectView;
	
	@Override
	protected void onResetLayout(@Nullable IAdBase formerlyFeaturedAd) {
		subjectView = null;
	}
	
	/**
	 * Returns true if the view could be successfully repositioned.
	 */
	public boolean reapply() {
		// The layout listener also calls reapply, so a layout change that arrives before
		// setMainMediaView throws here.
		if(mainMediaView==null) {
			throw new FailsafeException("'mainMediaView' should have been assigned at this point.");
		}
		
		// A null subject comes from it never being set, from setSubjectView(null), or from
		// onResetLayout, and this returns false without touching any view.
		if(subjectView==null) { return false; }
		
		final Rect mainMediaPosR = new Rect();
		ViewOps.getWindowSpaceBoundsOf(mainMediaView,mainMediaPosR);
		
		// The right margin is fixed at 0. The bottom margin is the media view's window-space
		// bottom, minus the top of the user interface bounds, minus the subject's height: for
		// example 900 - 100 - 50 = 750.
		final int
			rightMarginNew = 0,
			bottomMargin =
				mainMediaPosR.bottom -
				(0+
				 getParentAdLayoutEntity().getAdLayoutEnv().getUserInterfaceBounds().getTop())
				-subjectView.getHeight();
		
		// Passes only the computed bottom and right margins and leaves the other two arguments
		// null.
		return
			ViewOps.tryOverrideLayoutMarginsOf(
				subjectView,
				null,
				bottomMargin,
				null,
				rightMarginNew);
	}
	
	/**
	 * Can only be called once.
	 */
	public AdChoicesViewPositionConstraint setLayoutChangeNotifyingView(View arg) {
		if(hasAttachedLayoutChangeListener) {
			throw new InvalidOperationException("Had already attached a layout-change listener to a view at some point.");
		}
		if(arg==null) { throw new NullArgumentException("arg"); }
		// The flag is set before the listener is registered, and only after the null check, so a
		// rejected null argument leaves the component free to accept a later call.
		hasAttachedLayoutChangeListener = true;
		
		// The listener is registered with this component as its scope. The boolean that reapply
		// returns is discarded on every layout change.
		ViewOps.addScopedLayoutChangeListener(
			this,
			arg,
			new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(
					View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
					reapply();
				}
			});
		
		return this;
	}
	
	/**
	 * Can only be called once.
	 */
	public AdChoicesViewPositionConstraint setMainMediaView(View arg) {
		if(mainMediaView!=null) {
			throw new InvalidOperationException("'mainMediaView' had already been assigned.");
		}
		if(arg==null) { throw new NullArgumentException("arg"); }
		mainMediaView = arg;
		
		return this;
	}
	
	/**
	 * Can be used to assign a different subject to the component.
	 * <br><br>
	 * If this is called with <em>null</em>, it will be stopped.
	 */
	public AdChoicesViewPositionConstraint setSubjectView(@Nullable View view) {
		subjectView = view;
		return this;
	}
	
}
