/*
 * Checks for and reads typed extras from an Intent, and builds new-task activity intents. Most
 * checks and getters first fetch the Intent's Bundle and return false or null when there is none,
 * then delegate the type-specific work to BundleOps. containsExtra chooses one of those checks by
 * comparing the requested Class. newTaskIntent creates an explicit intent flagged
 * FLAG_ACTIVITY_NEW_TASK and lets IntentExtrasModifier objects fill it.
 */
package com.misarel.mx.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.io.Serializable;

public final class IntentOps
{
	// <editor-fold defaultstate="collapsed" desc="Constructors">
	private IntentOps()
	{
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Methods">
	
	// <editor-fold defaultstate="collapsed" desc="Bundle delegates">
	public static boolean containsBoolExtra(Intent instance, String name)
	{
		Bundle extras = instance.getExtras();
		
		// An Intent without extras returns a null Bundle, so that case answers false here instead
		// of reaching BundleOps.
		if (extras == null)
			return false;
		
		return BundleOps.containsBool(extras, name);
	}
	
	
	@PendingTests
	public static boolean containsExtra(Intent instance, Class extraType, String name)
	{
		// Only the exact wrapper classes match, so boolean.class and other primitive classes fall
		// past every branch to the final throw. Serializable is tested last because String,
		// Integer, Long and Boolean are all Serializable and must take their dedicated checks
		// first.
		if (extraType == null)
			throw new NullArgumentException("extraType");
		
		else if (extraType == Boolean.class)
			return containsBoolExtra(instance, name);
		
		else if (extraType == Integer.class)
			return containsIntExtra(instance, name);
		
		else if (extraType == Long.class)
			return containsLongExtra(instance, name);
		
		else if (extraType == String.class)
			return containsStringExtra(instance, name);
		
		else if (Serializable.class.isAssignableFrom(extraType))
			return containsSerializableExtra(instance, extraType, name);
		
		// Reached for a type that is neither one of the listed classes nor Serializable, for
		// example a class that is only Parcelable.
		throw new FailsafeException("No current solution for this scenario (although this scenario might not be possible anyway).");
	}
	
	public static boolean containsExtrasKey(Intent instance, String name)
	{
		Bundle bundle = instance.getExtras();
		
		if (bundle == null)
			return false;
		
		// This tests only for the key, whatever value or type is stored under it.
		return bundle.containsKey(name);
	}
	
	public static boolean containsIntExtra(Intent instance, String name)
	{
		Bundle extras = instance.getExtras();
		
		if (extras == null)
			return false;
		
		return BundleOps.containsInt(extras, name);
	}
	
	public static boolean containsLongExtra(Intent instance, String name)
	{
		Bundle extras = instance.getExtras();
		
		if (extras == null)
			return false;
		
		return BundleOps.containsLong(extras, name);
	}
	
	public static <T extends Serializable> boolean containsSerializableExtra(Intent instance, Class<T> type, String name)
	{
		Bundle extras = instance.getExtras();
		
		if (extras == null)
			return false;
		
		return BundleOps.containsSerializable(extras, type, name);
	}
	
	public static boolean containsStringExtra(Intent instance, String name)
	{
		Bundle extras = instance.getExtras();
		
		if (extras == null)
			return false;
		
		return BundleOps.containsString(extras, name);
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Getters">
	@Nullable
	public static Boolean getNullableBoolExtraFrom(Intent instance, String name)
	{
		// Having no extras at all yields null, the same result as a missing key, so callers cannot
		// tell the two apart.
		if (instance.getExtras() == null)
			return null;
		
		return BundleOps.getNullableBoolFrom(instance.getExtras(), name);
	}
	
	@Nullable
	public static Integer getNullableIntExtraFrom(Intent instance, String name)
	{
		if (instance.getExtras() == null)
			return null;
		
		return BundleOps.getNullableIntFrom(instance.getExtras(), name);
	}
	
	@Nullable
	public static Long getNullableLongExtraFrom(Intent instance, String name)
	{
		if (instance.getExtras() == null)
			return null;
		
		return BundleOps.getNullableLongFrom(instance.getExtras(), name);
	}
	
	@Nullable
	public static <T extends Serializable> T getNullableSerializableExtraFrom(Intent instance, String name)
	{
		if (instance.getExtras() == null)
			return null;
		
		return BundleOps.getNullableSerializableFrom(instance.getExtras(), name);
	}
	
	@Nullable
	public static String getNullableStringExtraFrom(Intent instance, String name)
	{
		if (instance.getExtras() == null)
			return null;
		
		return BundleOps.getNullableStringFrom(instance.getExtras(), name);
	}
	
	public static <T extends Serializable> T getSerializableExtraFrom(Intent instance, String name)
	{
		// Unlike the nullable getters, there is no extras check here, so a null Bundle is passed
		// to BundleOps as it is.
		return BundleOps.getExplicitSerializableFrom(instance.getExtras(), name);
	}
	// </editor-fold>
	
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Helpers">
	public static Intent newTaskIntent(Context context, Class<? extends Activity> type,
			IntentExtrasModifier... extrasModifiers)
	{
		Intent holder = new Intent(context, type);
		
		// The new-task flag lets the activity be started from a non-Activity Context, such as an
		// application context.
		holder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Modifiers run in array order, so later ones see, and can overwrite, what earlier ones
		// wrote. An empty varargs call adds nothing.
		for (int i = 0; i < extrasModifiers.length; i++)
			extrasModifiers[i].applyTo(holder);
		
		return holder;
	}
	// </editor-fold>
}
