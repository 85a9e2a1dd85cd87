/*
 * Looks up child views by id inside a fragment's root view, for both the platform and the AndroidX
 * Fragment types. Each lookup reads getView() and fails fast with a NullPointerException carrying
 * a hint when no view exists yet. It then hands the root and the id to ViewOps.
 */
package com.misarel.mx.android;

import android.app.Fragment;
import android.view.View;

import androidx.annotation.IdRes;

import java.util.Objects;

public final class FragmentOps
{
	// <editor-fold defaultstate="collapsed" desc="Constructor">
	private FragmentOps()
	{
	}
	
	private static View assertNotNull(View fragmentView)
	{
		return Objects.requireNonNull(
				fragmentView, "NOTE: Make sure this is called AFTER <Fragment>.onCreateView(...).");
	}
	
	public static <T extends View> T findViewFrom(Fragment fragment, @IdRes int viewId)
	{
		View view = fragment.getView();
		// The return value is ignored. The call only exists to throw before ViewOps can receive a
		// null root, which is what getView() gives before onCreateView has run.
		assertNotNull(view);
		return ViewOps.findViewFrom(view, viewId);
	}
	
	public static <T extends View> T findViewFrom(Fragment fragment, @IdRes int viewId, Class<T> viewClass)
	{
		View view = fragment.getView();
		assertNotNull(view);
		return ViewOps.findViewFrom(view, viewId, viewClass);
	}
	
	public static <T extends View> T findViewFrom(androidx.fragment.app.Fragment fragment, @IdRes int viewId)
	{
		View view = fragment.getView();
		assertNotNull(view);
		return ViewOps.findViewFrom(view, viewId);
	}
	
	public static <T extends View> T findViewFrom(
			androidx.fragment.app.Fragment fragment, @IdRes int viewId, Class<T> viewClass)
	{
		View view = fragment.getView();
		assertNotNull(view);
		return ViewOps.findViewFrom(view, viewId, viewClass);
	}
	// </editor-fold>
}
