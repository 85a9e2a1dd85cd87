/*
 * Base for one step of the onboarding form. Subclasses validate their fields and read and write
 * them against a user profile clone, while this class owns an APM child span and the callbacks set
 * by the host. When the view is created, the view-created hook runs, then onPreLoad, whose success
 * path loads state into the fields. A successful submit or the destruction of the view writes the
 * fields back. The span opened by createFragmentSession is closed on pause and on destroy.
 */
package com.misarel.onboarding.core.engine.models;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.sdk.api.util.ApmActivity;
import com.misarel.user.api.UserProfile;
import com.misarel.user.api.UserProfileClone;
import com.misarel.user.api.UserService;

/**
 * Base fragment for a user profile editing segment, traced by an APM span.
 */
public abstract class _UserProfileEditSegmentFragment
		extends Fragment
{
	
	@Nullable
	private OnboardingFormSegment currentForm;
	
	/**
	 * These hooks are set by the host, are null until then, and are cleared again in onDestroy.
	 */
	@Nullable
	private Action onDestroyViewCallback;
	
	@Nullable
	private Action onSubmitPressedCallback;
	
	@Nullable
	private Action onViewCreatedCallback;
	
	/**
	 * the SDK Trace span for this fragment
	 */
	private ApmChildSpan span;
	
	private UserService userService;
	
	/**
	 * the user profile clone the segment reads its state from and writes it to
	 */
	private final UserProfileClone userProfileClone = null;
	
	/**
	 * This is the guard for trySubmitFieldContents; returning false skips the write-back.
	 */
	protected abstract boolean areFieldContentsValid();
	
	/**
	 * This helper and the three after it dereference span without a null check, so
	 * createFragmentSession must have run first.
	 */
	protected void addTagToSpan( ApmTag apmTag, String values )
	{
		span.addTag( apmTag, values );
	}
	
	protected void closeSpan()
	{
		span.close();
	}
	
	protected void closeSpanOnFailure( String message )
	{
		span.failure( message );
	}
	
	protected void closeSpanOnSuccess( String message )
	{
		span.success( message );
	}
	
	protected void createFragmentSession( String fragmentName )
	{
		// Closes any span left from an earlier session before opening a new one.
		if( span != null )
			closeSpan();
		span = null;
		
		// The cast requires the host activity to implement ApmActivity, or it throws
		// ClassCastException.
		final ApmActivity activity = (ApmActivity) getActivity();
		
		span = activity.getTopSpan().addSpan( ApmSpanType.FRAGMENT, fragmentName );
	}
	
	protected ApmChildSpan getSpan()
	{
		return span;
	}
	
	/**
	 * The activity hosting this segment.
	 */
	protected FragmentActivity getHostActivity()
	{
		return getActivity();
	}
	
	@Override
	@CallSuper
	public void onDestroy()
	{
		super.onDestroy();
		
		if( span != null )
			span.close();
		
		onSubmitPressedCallback = null;
		onViewCreatedCallback = null;
		onDestroyViewCallback = null;
	}
	
	@Override
	@CallSuper
	public void onDestroyView()
	{
		super.onDestroyView();
		
		// Fields are saved before the destroy-view hook runs, so the hook sees the clone already
		// updated.
		writeStateTo( userProfileClone );
		
		if( onDestroyViewCallback != null )
			onDestroyViewCallback.invoke();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// The null check is needed because span exists only after createFragmentSession. After
		// resuming, call createFragmentSession again to get a fresh span.
		if( span != null )
		{
			span.close();
		}
	}
	
	/**
	 * note This method can stay as-is if no preloading is needed. The default implementation
	 * invokes onSuccess.
	 */
	protected void onPreLoad( Action onSuccess,
	                          Action onFailure )
	{
		// An override that calls neither action leaves readStateFrom unrun for this view.
		onSuccess.invoke();
	}
	
	@Override
	@CallSuper
	public void onViewCreated( View view,
	                           @Nullable Bundle savedInstanceState )
	{
		// The hook fires before pre-loading starts, so it runs even if pre-load then fails.
		if( onViewCreatedCallback != null )
			onViewCreatedCallback.invoke();
		
		onPreLoad( new Action()
		{
			@Override
			public void invoke()
			{
				readStateFrom( userProfileClone );
			}

			}, new Action()
		{
			@Override
			public void invoke()
			{
				// A failed pre-load only logs a warning; the fields are not loaded from the clone.
				Logger.DIRECT.w(getClass(), "Pre-load had failed.");
			}
		});
	}
	
	protected abstract void readStateFrom( UserProfileClone userProfileClone );
	
	public final void copyUserProfileStateFrom( UserProfileClone userProfileSnapshot )
	{
	
	}
	
	public final void copyUserProfileStateTo( UserProfile userProfileSnapshot )
	{
	}
	
	public final void setOnDestroyViewCallback( Action callback )
	{
		onDestroyViewCallback = callback;
	}
	
	public final void setOnSubmitPressedCallback( Action callback )
	{
		onSubmitPressedCallback = callback;
	}
	
	public final void setOnViewCreatedCallback( Action callback )
	{
		onViewCreatedCallback = callback;
	}
	
	protected final boolean trySubmitFieldContents()
	{
		// On failed validation it returns false without writing, so the clone keeps its earlier
		// values.
		if( !areFieldContentsValid() )
			return false;
		
		writeStateTo( userProfileClone );
		return true;
	}
	
	protected abstract void writeStateTo( UserProfileClone userProfileClone );
}
