/*
 * Finds an ad-choices indicator among a view's descendants and reports whether it was found by its
 * type or only by a fixed content description. A search by type comes first, and the
 * content-description search runs only when that finds nothing.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.formats.AdChoicesView;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;

public final class AdChoicesViewUtil {
	
	private AdChoicesViewUtil() {}
	
	/**
	 * Attempts to find an "ad choices view" among the children of a given view, first by its type,
	 * then by its content description.
	 */
	@Nullable
	public static AcquisitionInfo tryAcquireFrom(View view) {
		final View
			regularInstance =
				ViewOps.findViewOfTypeFrom(
					view,
					AdChoicesView.class,
					HierarchySearchMode.CHILDREN_RECURSIVE);
		
		// A match by type is flagged false.
		if(regularInstance!=null) {
			return new AcquisitionInfo(regularInstance, false);
		}
		
		// As a fallback this searches for the literal description text. A match is flagged true,
		// so callers know the view was not found as an AdChoicesView by type.
		final View
			contentDescInstance =
				ViewOps.findViewWithContentDescriptionFrom(
					view,
					"Ad Choices Icon",
					HierarchySearchMode.CHILDREN_RECURSIVE);
		
		if(contentDescInstance!=null) {
			return new AcquisitionInfo(contentDescInstance, true);
		}
		// Null means neither search found anything, so callers must check for it.
		return null;
	}
	
	/**
	 * Holds a result that is never null together with the route that found it. The constructor
	 * rejects a null view.
	 */
	public static final class AcquisitionInfo {
		
		public final View AcquiredInstance;
		public final boolean WasAcquiredThroughContentDescTag;
		
		public AcquisitionInfo(View acquiredInstance, boolean wasAcquiredThroughContentDescTag) {
			if(acquiredInstance==null) { throw new NullArgumentException("acquiredInstance"); }
			AcquiredInstance = acquiredInstance;
			WasAcquiredThroughContentDescTag = wasAcquiredThroughContentDescTag;
		}
		
	}
	
}
