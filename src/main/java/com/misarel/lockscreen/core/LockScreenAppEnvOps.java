/*
 * Static helpers that resolve resources, decode and rasterize images, convert units, show toasts
 * and describe view trees, all against the object returned by LockScreenAppEnv.getApplication().
 * Most methods forward to ContextOps or BitmapOps with that application as the context, so an
 * application must be set in the environment before any of them is called. Resource loads and
 * byte-array decodes pass their bitmap through one of two private hooks, which log its size when
 * logging is enabled and then return the same bitmap. Toasts are not shown directly but handed to
 * the activity tracker's invokeOnAnyInstanceAlive.
 */
package com.misarel.lockscreen.core;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Int2;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.AnyRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatDrawableManager;

import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.AssertionFailureException;
import com.misarel.mx.java.exceptions.NullArgumentException;

import java.util.ArrayList;

public final class LockScreenAppEnvOps {
	private LockScreenAppEnvOps(){}

	/**
	 * Compile-time switch; while it is false, shouldLogNewImageInstanceInfo returns false and both
	 * bitmap hooks log nothing, whatever the build type.
	 */
	private static final boolean LOG_NEW_IMAGE_INSTANCE_INFO = false;

	/**
	 * Both conditions must hold; isDebuggable is evaluated first, so the application is queried on
	 * every call even while the constant is false.
	 */
	private static boolean shouldLogNewImageInstanceInfo(){
		return LockScreenAppEnvOps.isDebuggable() && LOG_NEW_IMAGE_INSTANCE_INFO;
	}

	/**
	 * Pass-through hook that returns its argument unchanged so callers can wrap the load
	 * expression inline; resId is used only to build the short name in the log text.
	 */
	private static Bitmap __onBitmapResourceLoaded(Bitmap bitmap, @DrawableRes int resId){
		if(shouldLogNewImageInstanceInfo()){
			Logger.DIRECT.i(LockScreenAppEnvOps.class, StringOps.formatCSharpStyle(
					"Loaded bitmap-resource \"{0}\" at a resolution of {1}x{2} pixels.",
					getShortenedResourceName(resId), bitmap.getWidth(), bitmap.getHeight()));
		}
		return bitmap;
	}

	/**
	 * Same pass-through for decoded bitmaps; the byte array is read only for its length in the log
	 * text, and the bitmap is dereferenced only inside the logging branch.
	 */
	private static Bitmap __onNewBitmapDecoded(Bitmap bitmap, byte[] originByteArray){
		if(shouldLogNewImageInstanceInfo()){
			Logger.DIRECT.i(LockScreenAppEnvOps.class, StringOps.formatCSharpStyle(
					"Decoded a {0}-byte compressed image into a new bitmap-instance with a resolution of {1}x{2} pixels.",
					originByteArray.length, bitmap.getWidth(), bitmap.getHeight()));
		}
		return bitmap;
	}

	/**
	 * Throws AssertionFailureException when called off the main thread in a debuggable build; in a
	 * release build it returns without checking anything.
	 */
	public static void _assertIsOnMainThreadIfDebugBuild(){
		if(isDebuggable() && !AndroidThreadOps.isOnMain()){
			throw new AssertionFailureException("isDebuggable() && !AndroidThreadOps.isOnMain()");
		}
	}

	/**
	 * The drawable is built with the application's resources, so its density comes from them.
	 */
	public static BitmapDrawable createBitmapDrawableFrom(Bitmap bitmap){
		return new BitmapDrawable(LockScreenAppEnv.getApplication().getResources(), bitmap);
	}

	/**
	 * Goes through getBitmapRes, so the resource load passes the logging hook before it is
	 * wrapped.
	 */
	public static BitmapDrawable createBitmapDrawableFromRes(@DrawableRes int resId){
		return createBitmapDrawableFrom(getBitmapRes(resId));
	}

	/**
	 * The decoded bitmap passes the decode hook and is wrapped with the application's resources;
	 * the other decode overloads differ only in which BitmapOps decoder they call.
	 */
	public static BitmapDrawable decodeToBitmapDrawable(byte[] byteArray){
		return new BitmapDrawable(
				LockScreenAppEnv.getApplication().getResources(),
				__onNewBitmapDecoded(BitmapOps.decodeFrom(byteArray), byteArray)
		);
	}

	public static BitmapDrawable decodeToBitmapDrawable(byte[] byteArray, BitmapFactory.Options options){
		return new BitmapDrawable(
				LockScreenAppEnv.getApplication().getResources(),
				__onNewBitmapDecoded(BitmapOps.decodeFrom(byteArray, options), byteArray)
		);
	}

	public static BitmapDrawable decodeToBitmapDrawableWithMaxDimensions(byte[] byteArray, int maxWidth, int maxHeight){
		return new BitmapDrawable(
				LockScreenAppEnv.getApplication().getResources(),
				__onNewBitmapDecoded(BitmapOps.decodeWithMaxDimensionsFrom(byteArray, maxWidth, maxHeight), byteArray)
		);
	}

	public static BitmapDrawable decodeToBitmapDrawableWithMaxDimensionSize(byte[] byteArray, int maxSize){
		return new BitmapDrawable(
				LockScreenAppEnv.getApplication().getResources(),
				__onNewBitmapDecoded(BitmapOps.decodeWithMaxDimensionSizeFrom(byteArray, maxSize), byteArray)
		);
	}

	/**
	 * The vector drawable is resolved through AppCompatDrawableManager with the application
	 * context and then rasterized by BitmapOps; the lint suppression covers that manager's
	 * restricted API. These three vector helpers do not pass through the logging hook.
	 */
	@SuppressLint("RestrictedApi")
	public static Bitmap createBitmapFromVectorDrawableRes(@DrawableRes int vectorDrawableResId){
		return BitmapOps.createFromVectorDrawable(AppCompatDrawableManager.get()
				.getDrawable(LockScreenAppEnv.getApplication(), vectorDrawableResId));
	}

	@SuppressLint("RestrictedApi")
	public static Bitmap createBitmapFromVectorDrawableResWithMaxDimensionSize(@DrawableRes int vectorDrawableResId, int maxSize){
		return BitmapOps.createFromVectorDrawableWithMaxDimensionSize(AppCompatDrawableManager.get()
				.getDrawable(LockScreenAppEnv.getApplication(), vectorDrawableResId), maxSize);
	}

	@SuppressLint("RestrictedApi")
	public static Bitmap createBitmapFromVectorDrawableResWithMaxDimensions(@DrawableRes int vectorDrawableResId,
																			int maxWidth, int maxHeight){
		return BitmapOps.createFromVectorDrawableWithMaxDimensions(AppCompatDrawableManager.get()
				.getDrawable(LockScreenAppEnv.getApplication(), vectorDrawableResId), maxWidth, maxHeight);
	}

	/**
	 * Loads the bitmap from ContextOps directly, skipping the logging hook, then compresses it
	 * with the given format and quality.
	 */
	public static byte[] getBitmapResCompressed(@DrawableRes int resId, Bitmap.CompressFormat format, int quality){
		return BitmapOps.compress(
				ContextOps.getBitmapResFrom(LockScreenAppEnv.getApplication(), resId), format, quality
		);
	}

	/**
	 * All three getBitmapRes variants return the ContextOps result through
	 * __onBitmapResourceLoaded.
	 */
	public static Bitmap getBitmapRes(@DrawableRes int resId){
		return __onBitmapResourceLoaded(
				ContextOps.getBitmapResFrom(LockScreenAppEnv.getApplication(), resId), resId
		);
	}

	public static Bitmap getBitmapResWithMaxDimensions(@DrawableRes int resId, int maxWidth, int maxHeight){
		return __onBitmapResourceLoaded(
				ContextOps.getBitmapResWithMaxDimensionsFrom(LockScreenAppEnv.getApplication(), resId, maxWidth, maxHeight),
				resId
		);
	}

	public static Bitmap getBitmapResWithMaxDimensionSize(@DrawableRes int resId, int maxSize){
		return __onBitmapResourceLoaded(
				ContextOps.getBitmapResWithMaxDimensionSizeFrom(LockScreenAppEnv.getApplication(), resId, maxSize),
				resId
		);
	}

	public static boolean getBoolRes(@BoolRes int resId){
		return ContextOps.getBoolResFrom(LockScreenAppEnv.getApplication(), resId);
	}

	@ColorInt
	public static int getColorRes(@ColorRes int resId){
		return ContextOps.getColorResFrom(LockScreenAppEnv.getApplication(), resId);
	}

	public static float getDimenRes(@DimenRes int resId){
		return ContextOps.getDimenResFrom(LockScreenAppEnv.getApplication(), resId);
	}

	public static float getRoundedDimenRes(@DimenRes int resId){
		return ContextOps.getRoundedDimenResFrom(LockScreenAppEnv.getApplication(), resId);
	}

	public static DisplayMetrics getDisplayMetrics(){
		return LockScreenAppEnv.getApplication().getResources().getDisplayMetrics();
	}

	public static Drawable getDrawableRes(@DrawableRes int resId){
		return ContextOps.getDrawableResFrom(LockScreenAppEnv.getApplication(), resId);
	}

	public static int getIntRes(@IntegerRes int resId){
		return ContextOps.getIntResFrom(LockScreenAppEnv.getApplication(), resId);
	}

	public static Int2 getLandscapeModeDisplayResolution(){
		return ContextOps.getLandscapeModeDisplayResolution(LockScreenAppEnv.getApplication());
	}

	/**
	 * Fills the caller's Int2 instead of allocating a new one.
	 */
	public static void getLandscapeModeDisplayResolution(Int2 landscapeResolutionDest){
		ContextOps.getLandscapeModeDisplayResolution(LockScreenAppEnv.getApplication(), landscapeResolutionDest);
	}

	public static Int2 getPortraitModeDisplayResolution(){
		return ContextOps.getPortraitModeDisplayResolution(LockScreenAppEnv.getApplication());
	}

	public static void getPortraitModeDisplayResolution(Int2 portraitResolutionDest){
		ContextOps.getPortraitModeDisplayResolution(LockScreenAppEnv.getApplication(), portraitResolutionDest);
	}

	/**
	 * Resources.getResourceName throws Resources.NotFoundException for an id with no resource,
	 * such as View.NO_ID.
	 */
	public static String getResourceName(@AnyRes int anyResId){
		return LockScreenAppEnv.getApplication().getResources().getResourceName(anyResId);
	}

	/**
	 * Turns that exception into null; any other exception still propagates.
	 */
	@Nullable
	public static String getResourceNameNullable(@AnyRes int anyResId){
		try {
			return getResourceName(anyResId);
		}
		catch(Resources.NotFoundException ignored){
			return null;
		}
	}

	/**
	 * Reduces a full "package:type/entry" name to its entry part and falls back to the full name
	 * when that cannot be done; an unknown id still throws, since getResourceName throws before
	 * any of these checks.
	 */
	public static String getShortenedResourceName(@AnyRes int anyResId){
		final String resourceName = getResourceName(anyResId);
		if(resourceName == null){
			return null;
		}

		// A name without a slash would split into one element, so index 1 would throw; returning
		// early avoids that path.
		if(!resourceName.contains("/")){
			return resourceName;
		}

		try {
			// A name ending in a slash, such as "pkg:drawable/", splits into a single element
			// because trailing empty strings are dropped; the index then throws and the catch
			// falls through to the full name.
			return resourceName.split("/")[1]; // e.g. "com.misarel.lockscreen.core:drawable/bg"  ->  "bg"
		}
		catch(Exception ignored){
			// ignored
		}

		return resourceName;
	}

	/**
	 * Null-returning form used when describing views whose id may be unset or have no resource
	 * name.
	 */
	@Nullable
	public static String getShortenedResourceNameNullable(@AnyRes int anyResId){
		try {
			return getShortenedResourceName(anyResId);
		}
		catch(Resources.NotFoundException ignored){
			return null;
		}
	}

	/**
	 * Collects one string per view, in the pre-order used by the recursive overload below; each
	 * string is __composeViewHierarchyString of that view.
	 */
	public static ArrayList<String> __composeViewHierarchyStringRecursive(View subject){
		if(subject == null){
			throw new NullArgumentException("subject");
		}

		final ArrayList<String> parts = new ArrayList<>();
		__composeViewHierarchyStringRecursive(subject, parts::add);
		return parts;
	}

	/**
	 * For each view from ViewOps.compileHierarchy(subject), appends its class display name and, if
	 * its id resolves, the quoted short id name. " >> " follows every view except subject itself,
	 * so there is no trailing separator only when subject comes last in that sequence.
	 */
	public static String __composeViewHierarchyString(View subject){
		if(subject == null){
			throw new NullArgumentException("subject");
		}

		final StringBuilder sb = new StringBuilder();

		for(View v : ViewOps.compileHierarchy(subject)){
			sb.append(ClassOps.composeDisplayNameFor(v.getClass()));

			// The null-returning variant is needed because a view without an id reports
			// View.NO_ID, which makes getResourceName throw.
			String vIdAsResourceName = getShortenedResourceNameNullable(v.getId());
			if(vIdAsResourceName != null){
				sb.append(" \"").append(vIdAsResourceName).append("\"");
			}

			// Reference comparison: only the subject instance itself suppresses the separator.
			if(subject != v){
				sb.append(" >> ");
			}
		}

		return sb.toString();
	}

	/**
	 * Pre-order walk: subject's line is emitted before each child of a ViewGroup is visited in
	 * index order, and the recursion depth equals the depth of the view tree.
	 */
	public static void __composeViewHierarchyStringRecursive(View subject, Action1<String> outputHandler){
		if(subject == null){
			throw new NullArgumentException("subject");
		}

		outputHandler.invoke(__composeViewHierarchyString(subject));

		// A non-null result marks a ViewGroup whose children are then visited; any other view ends
		// this branch.
		final ViewGroup subjectAsViewGroup = ClassOps.tryCastTo(ViewGroup.class, subject);
		if(subjectAsViewGroup != null){
			for(int i=0;i < subjectAsViewGroup.getChildCount();++i){
				__composeViewHierarchyStringRecursive(subjectAsViewGroup.getChildAt(i), outputHandler);
			}
		}
	}

	/**
	 * ViewConfiguration reports the slop as an int in pixels; it is widened to float here.
	 */
	public static float getScaledViewTouchSlop(){
		return ViewConfiguration.get(LockScreenAppEnv.getApplication()).getScaledTouchSlop();
	}

	public static String getStringRes(@StringRes int resId){
		return ContextOps.getStringResFrom(LockScreenAppEnv.getApplication(), resId);
	}

	public static int getVersionCode(){
		return ContextOps.getVersionCodeFrom(LockScreenAppEnv.getApplication());
	}

	public static String getVersionName(){
		return ContextOps.getVersionNameFrom(LockScreenAppEnv.getApplication());
	}

	/**
	 * T is chosen by the caller and is not checked in this method.
	 */
	public static <T extends ViewGroup> T inflateLayout(@LayoutRes int layoutResId){
		return ContextOps.inflateFrom(LockScreenAppEnv.getApplication(), layoutResId);
	}

	public static <T extends ViewGroup> T inflateLayout(@LayoutRes int layoutResId, ViewGroup parent, boolean attachToRoot){
		return ContextOps.inflateFrom(LockScreenAppEnv.getApplication(), layoutResId, parent, attachToRoot);
	}

	public static <T extends ViewGroup> T inflateLayoutWithTheme(@LayoutRes int layoutResId, @StyleRes int themeStyleResId){
		return ContextOps.inflateWithThemeFrom(LockScreenAppEnv.getApplication(), layoutResId, themeStyleResId);
	}

	public static boolean isDebuggable(){
		return ContextOps.isDebuggable(LockScreenAppEnv.getApplication());
	}

	public static float cmToPx(float cm){
		return ContextOps.cmToPx(LockScreenAppEnv.getApplication(), cm);
	}

	public static float mmToPx(float mm){
		return ContextOps.mmToPx(LockScreenAppEnv.getApplication(), mm);
	}

	public static float dpToPx(float dp){
		return ContextOps.dpToPx(LockScreenAppEnv.getApplication(), dp);
	}

	public static float spToPx(float sp){
		return ContextOps.spToPx(LockScreenAppEnv.getApplication(), sp);
	}

	public static void showToastShort(CharSequence message){
		showToast(message, Toast.LENGTH_SHORT);
	}

	public static void showToastShort(@StringRes int messageResId){
		showToast(messageResId, Toast.LENGTH_SHORT);
	}

	public static void showToastLong(CharSequence message){
		showToast(message, Toast.LENGTH_LONG);
	}

	public static void showToastLong(@StringRes int messageResId){
		showToast(messageResId, Toast.LENGTH_LONG);
	}

	/**
	 * The lambda captures message and duration and runs showToastSafe with the application context
	 * only when the tracker invokes it.
	 */
	public static void showToast(CharSequence message, int duration){
		LockScreenAppEnv.get()
				.AppActivityTracker
				.invokeOnAnyInstanceAlive(() -> showToastSafe(message, duration));
	}

	public static void showToast(@StringRes int messageResId, int duration){
		LockScreenAppEnv.get()
				.AppActivityTracker
				.invokeOnAnyInstanceAlive(() -> showToastSafe(messageResId, duration));
	}

	/** shows the given toast message through the application context. */
	static void showToastSafe(final CharSequence message, final int duration){
		ContextOps.showToastSafe(LockScreenAppEnv.getApplication(), message, duration);
	}

	/** shows the given toast message resource through the application context. */
	static void showToastSafe(@StringRes final int messageResId, final int duration){
		ContextOps.showToastSafe(LockScreenAppEnv.getApplication(), messageResId, duration);
	}

	/**
	 * Width divided by height in float, e.g. 1080x1920 gives 0.5625 and the landscape counterpart
	 * gives about 1.778; a y of zero yields Infinity or NaN rather than an exception.
	 */
	public static float computePortraitModeDisplayAspectRatio(){
		final Int2 cachedPortraitModeScreenResolution = new Int2();
		getPortraitModeDisplayResolution(cachedPortraitModeScreenResolution);
		return cachedPortraitModeScreenResolution.x / (float)cachedPortraitModeScreenResolution.y;
	}

	public static float computeLandscapeModeDisplayAspectRatio(){
		final Int2 cachedLandscapeModeScreenResolution = new Int2();
		getLandscapeModeDisplayResolution(cachedLandscapeModeScreenResolution);
		return cachedLandscapeModeScreenResolution.x / (float)cachedLandscapeModeScreenResolution.y;
	}

	/**
	 * Uses the caller's context, not the application, together with the AppCompat light
	 * alert-dialog theme.
	 */
	public static AlertDialog.Builder newAlertDialogBuilder(Context context){
		return new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
	}

	/**
	 * Whether the exception is thrown is decided by ContextOps, using the application's debuggable
	 * flag.
	 */
	public static void throwIfDebugBuild(RuntimeException exception){
		ContextOps.throwIfDebugBuild(LockScreenAppEnv.getApplication(), exception);
	}




	/**
	 * Format is "name (#code) TYPE"; e.g. version name "x" with code 7 in a release build gives "x
	 * (#7) RELEASE".
	 */
	public static String composeDetailedVersionInfo(){
		return new StringBuilder()
				.append(getVersionName())
				.append(" (#")
				.append(getVersionCode())
				.append(") ")
				.append(isDebuggable() ? "DEBUG" : "RELEASE")
				.toString();
	}
}
