/*
 * Static helpers that take an Android Context as their first argument and wrap common platform
 * calls: reading resources, bitmaps and text assets, fetching system services, converting units,
 * inflating layouts, starting activities and services, and showing toasts. The class holds no
 * fields, and most methods are one-call wrappers that depend on nothing but their arguments. The
 * larger flow is the restart chain: every forceFullApplicationRestart and forceApplicationRestart
 * overload funnels into the three-argument forceApplicationRestart. That method picks a launch
 * strategy from ApplicationRestartOptions, runs it against the application context through the
 * final overload, and then ends the process with System.exit. The toast helpers show at once on
 * the main thread and otherwise post the work to it through HandlerOps.
 */
package com.misarel.mx.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.renderscript.Int2;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.AnimRes;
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
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.DeprecatedOperationException;
import com.misarel.mx.java.exceptions.NonFatalExceptionHandler;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import com.misarel.mx.java.miscUtil.IntFlags;
import com.misarel.mx.java.reflectionUtil.MethodOps;
import com.misarel.mx.java.reflectionUtil.TraceableAction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ContextOps
{
    /*.-.(:{ ContextOps Constructors }:) */
    private ContextOps()
    {
    }

    /*.-.(:{ ContextOps Methods }:) */

    @PendingTests
    public static String getApplicationName(Context ctx)
    {
        // loadLabel resolves the manifest label through the package manager and falls back to the
        // package name when none is set; toString flattens any styled text.
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    public static String getStringResFrom(Context _this, @StringRes int resId)
    {
        // getString throws Resources.NotFoundException for an id that isn't a string resource.
        return _this.getResources().getString(resId);
    }

    public static String getResourceNameFrom(Context _this, @AnyRes int resId)
    {
        // Returns the fully qualified form "package:type/entry" and throws
        // Resources.NotFoundException for an unknown id.
        return _this.getResources().getResourceName(resId);
    }

    public static @Nullable String getResourceNameNullableFrom(Context _this, @AnyRes int resId)
    {
        try
        {
            // Only NotFoundException is turned into null; any other failure still propagates.
            return getResourceNameFrom(_this, resId);
        }
        catch (Resources.NotFoundException unused)
        {
            return null;
        }
    }

    public static String getShortenedResourceNameFrom(Context _this, @AnyRes int resId)
    {
        String resourceName = getResourceNameFrom(_this, resId);

        if (resourceName == null)
        {
            return null;
        }

        // A name without a slash is returned unchanged.
        if (!resourceName.contains("/"))
        {
            return resourceName;
        }

        try
        {
            // Keeps the segment after the first slash, e.g. "app:string/title" gives "title"; a
            // split that fails falls back to the full name.
            return resourceName.split("/")[1];
        }
        catch (Exception ex)
        {
            return resourceName;
        }
    }

    public static @Nullable String getShortenedResourceNameNullableFrom(Context _this, @AnyRes int resId)
    {
        try
        {
            // Same NotFoundException-to-null conversion as getResourceNameNullableFrom, applied to
            // the shortened name.
            return getShortenedResourceNameFrom(_this, resId);
        }
        catch (Resources.NotFoundException unused)
        {
            return null;
        }
    }

    @ColorInt
    public static int getColorResFrom(Context _this, @ColorRes int resId)
    {
        // Uses the getColor overload that takes no theme, so the color is resolved without a
        // theme.
        return _this.getResources().getColor(resId);
    }

    public static boolean getBoolResFrom(Context _this, @BoolRes int resId)
    {
        return _this.getResources().getBoolean(resId);
    }

    public static int getIntResFrom(Context _this, @IntegerRes int resId)
    {
        return _this.getResources().getInteger(resId);
    }

    public static float getDimenResFrom(Context _this, @DimenRes int resId)
    {
        // getDimension converts the resource to pixels with the current display metrics, so the
        // float can carry a fraction.
        return _this.getResources().getDimension(resId);
    }

    public static int getRoundedDimenResFrom(Context _this, @DimenRes int resId)
    {
        // Math.round rounds half up: 10.5px becomes 11 and 10.4px becomes 10.
        return Math.round(getDimenResFrom(_this, resId));
    }

    public static Drawable getDrawableResFrom(Context _this, @DrawableRes int resId)
    {
        return _this.getResources().getDrawable(resId);
    }

    public static Bitmap getBitmapResFrom(Context _this, @DrawableRes int resId)
    {
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded as a
        // bitmap.
        return BitmapFactory.decodeResource(_this.getResources(), resId);
    }

    public static Bitmap getBitmapResWithMaxDimensionsFrom(Context _this, @DrawableRes int resId, int maxWidth, int maxHeight)
    {
        Bitmap bitmap = getBitmapResFrom(_this, resId);

        // Scales only when the bitmap's longer side exceeds the larger of the two limits; smaller
        // bitmaps are returned as decoded.
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > Math.max(maxWidth, maxHeight))
        {
            // Shrinks the limit for the shorter side to keep the aspect ratio. A 400x200 bitmap
            // with limits 100x100 gives maxHeight = round(100 * 200 / 400) = 50 and is scaled to
            // 100x50. A square bitmap takes neither branch and is scaled to maxWidth x maxHeight.
            if (bitmap.getWidth() > bitmap.getHeight())
            {
                //noinspection SuspiciousNameCombination
                maxHeight = Math.round((float)maxHeight * bitmap.getHeight() / bitmap.getWidth());
            }
            else if (bitmap.getWidth() < bitmap.getHeight())
            {
                //noinspection SuspiciousNameCombination
                maxWidth = Math.round((float)maxWidth * bitmap.getWidth() / bitmap.getHeight());
            }

            //the unscaled source bitmap is recycled once the scaled copy exists
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
            // After scaling, the returned bitmap is the scaled copy; the source bitmap has already
            // been recycled at this point.
            bitmap.recycle();
            bitmap = scaledBitmap;
        }

        return bitmap;
    }

    public static Bitmap getBitmapResWithMaxDimensionSizeFrom(Context _this, @DrawableRes int resId, int maxDimensionSize)
    {
        // Passes one limit for both sides, so after scaling the longer side equals
        // maxDimensionSize: 200x400 with 100 becomes 50x100.
        return getBitmapResWithMaxDimensionsFrom(_this, resId, maxDimensionSize, maxDimensionSize);
    }

    public static WindowManager getWindowManagerFrom(Context _this)
    {
        return (WindowManager) _this.getSystemService(Context.WINDOW_SERVICE);
    }

    @Deprecated
    public static Point getDefaultDisplayResolutionFrom(Context _this)
    {
        Point point = new Point();
        // getSize reports the app-usable area, which can leave out system bars, so it can be
        // smaller than the physical panel.
        getWindowManagerFrom(_this).getDefaultDisplay().getSize(point);
        return point;
    }

    public static Point getDefaultPhysicalDisplayResolutionFrom(Context _this)
    {
        Point point = new Point();
        Display defaultDisplay = getWindowManagerFrom(_this).getDefaultDisplay();

        //if Build.VERSION.SDK_INT >= JELLY  BEAN MR1 (Level 17): getRealSize() was added to the API, which retrieves the full physical dimensions rather than the app-usable dimensions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            defaultDisplay.getRealSize(point);
        }
        else
        {
            defaultDisplay.getSize(point);
        }

        return point;
    }

    public static void getLandscapeModeDisplayResolution(Context subject, Int2 resultDest)
    {
        Point resolution = getDefaultPhysicalDisplayResolutionFrom(subject);
        // Puts the longer side in x whatever the current rotation, e.g. a 1080x2340 reading gives
        // x=2340, y=1080.
        resultDest.x = Math.max(resolution.x, resolution.y);
        resultDest.y = Math.min(resolution.x, resolution.y);
    }

    public static Int2 getLandscapeModeDisplayResolution(Context subject)
    {
        // Allocates a new Int2 for each call; the two-argument overload fills one the caller
        // already holds.
        Int2 result = new Int2();
        getLandscapeModeDisplayResolution(subject, result);
        return result;
    }

    public static void getPortraitModeDisplayResolution(Context subject, Int2 resultDest)
    {
        Point resolution = getDefaultPhysicalDisplayResolutionFrom(subject);
        // Mirror of the landscape form with the shorter side in x, e.g. 2340x1080 gives x=1080,
        // y=2340.
        resultDest.x = Math.min(resolution.x, resolution.y);
        resultDest.y = Math.max(resolution.x, resolution.y);
    }

    public static Int2 getPortraitModeDisplayResolution(Context subject)
    {
        Int2 result = new Int2();
        getPortraitModeDisplayResolution(subject, result);
        return result;
    }

    @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
    public static <T extends ViewGroup> T inflateFrom(Context _this, @LayoutRes int resourceId, ViewGroup root, boolean attachToRoot, Class<T> layoutType)
    {
        // layoutType only fixes T for the caller. The cast is unchecked, so a layout whose root
        // isn't a T fails with ClassCastException where the result is assigned.
        return inflateFrom(_this, resourceId, root, attachToRoot);
    }

    @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
    public static <T extends ViewGroup> T inflateFrom(Context _this, @LayoutRes int resourceId, Class<T> layoutType)
    {
        return inflateFrom(_this, resourceId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewGroup> T inflateFrom(Context _this, @LayoutRes int resourceId, ViewGroup root, boolean attachToRoot)
    {
        // With a non-null root, the root's layout params are applied to the inflated view. When
        // attachToRoot is true, inflate returns root itself rather than the inflated view.
        return (T)LayoutInflater.from(_this).inflate(resourceId, root, attachToRoot);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewGroup> T inflateFrom(Context _this, @LayoutRes int resourceId)
    {
        // No parent is given, so layout_ attributes on the layout's root element don't become
        // layout params and the view is attached nowhere.
        return (T)LayoutInflater.from(_this).inflate(resourceId, null);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewGroup> T inflateWithThemeFrom(Context _this, @LayoutRes int layoutResId, @StyleRes int themeResId)
    {
        // The theme wrapper layers themeResId over the context's theme. Theme attributes in the
        // layout then resolve against it, and the caller's context is left unchanged.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(_this, themeResId));
        return (T)inflater.inflate(layoutResId, null);
    }

    public static boolean isDebuggable(Context contextFromSubjectApplication)
    {
        //extract the debuggable bit from the application flags
        return (contextFromSubjectApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static XmlResourceParser getAnimResParserFrom(Context _this, @AnimRes int resource)
    {
        // The returned parser is open; the caller closes it when done.
        return _this.getResources().getAnimation(resource);
    }

    public static String loadTextAssetFrom(Context _this, String assetName)
    {
        try
        {
            AssetManager am = _this.getResources().getAssets();
            // ".txt" is appended, so assetName is given without the extension, e.g. "notes" opens
            // notes.txt.
            InputStream inputStream = am.open(assetName + ".txt");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(buffer);
            bos.close();
            // Decodes with the platform default charset; an IOException from open or read is
            // rethrown as an unchecked RuntimeException.
            return bos.toString();
        }
        catch (IOException exception)
        {
            throw new RuntimeException(exception);
        }
    }

    public static InputMethodManager getInputMethodManagerFrom(Context _this)
    {
        return (InputMethodManager)_this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static AlarmManager getAlarmManagerFrom(Context _this)
    {
        return (AlarmManager)_this.getSystemService(Context.ALARM_SERVICE);
    }

    public static KeyguardManager getKeyguardManagerFrom(Context _this)
    {
        return (KeyguardManager)_this.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static ActivityManager getActivityManagerFrom(Context _this)
    {
        return (ActivityManager)_this.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Nullable
    public static Integer tryGetVersionCodeFrom(Context _this)
    {
        try
        {
            // Looks up this app's own package with no extra flags.
            return _this.getPackageManager().getPackageInfo(_this.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            // A missing package is reported to the non-fatal handler and turned into null.
            NonFatalExceptionHandler.onCaught(ex);
            return null;
        }
    }

    public static int getVersionCodeFrom(Context _this)
    {
        return tryGetVersionCodeFrom(_this);
    }

    @Nullable
    public static String tryGetVersionNameFrom(Context _this)
    {
        try
        {
            return _this.getPackageManager().getPackageInfo(_this.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            NonFatalExceptionHandler.onCaught(ex);
            return null;
        }
    }

    public static String getVersionNameFrom(Context _this)
    {
        String versionName = tryGetVersionNameFrom(_this);

        // Turns the null from tryGetVersionNameFrom into an exception, so callers get either a
        // non-null name or a throw.
        if (versionName == null)
        {
            throw new RuntimeException("'tryGetVersionNameFrom(...)' returned NULL.");
        }

        return versionName;
    }

    public static void startActivityFrom(Context _this, Class<? extends Activity> cls)
    {
        // Explicit intent for cls. A context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK
        // to start one; the flags overload or startNewTaskFrom can supply it.
        _this.startActivity(new Intent(_this, cls));
    }

    public static void startActivityFrom(Context _this, Class<? extends Activity> cls, @Nullable Integer additionalIntentFlags)
    {
        Intent intent = new Intent(_this, cls);
        // Null means no extra flags; a value is OR-ed onto the intent's existing flags.
        if (additionalIntentFlags != null)
        {
            intent.addFlags(additionalIntentFlags);
        }
        _this.startActivity(intent);
    }

    public static void startNewTaskFrom(Context _this, Class<? extends Activity> cls)
    {
        _this.startActivity(IntentOps.newTaskIntent(_this, cls));
    }

    public static void startNewBrowserTaskFrom(Context _this, Uri target)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, target);
        // NEW_TASK lets the view intent start from a non-Activity context too; whichever activity
        // resolves the Uri handles it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _this.startActivity(intent);
    }

    @PendingTests
    public static void startPlayStoreActivityFrom(Context _this, String targetAppPackageName)
    {
        // First tries the store app through its market scheme.
        String url = "market://details?id=" + targetAppPackageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // IntFlags ORs the three flags into the single int that addFlags takes.
        intent.addFlags(new IntFlags()
                .add(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .add(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                .add(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                .getValue());

        try
        {
            _this.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // No activity handled the market scheme, so this retries with the web details page.
            // The fallback adds NEW_DOCUMENT only on API level S_V2 and above, and its own
            // ActivityNotFoundException is not caught.
            String fallbackUrl = "http://play.google.com/store/apps/details?id=" + targetAppPackageName;
            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
            fallbackIntent.addFlags(new IntFlags()
                    .add(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    .add(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    .addConditional(Intent.FLAG_ACTIVITY_NEW_DOCUMENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2)
                    .getValue());

            _this.startActivity(fallbackIntent);
        }
    }

    public static void startForegroundCompatServiceFrom(Context _this, Class<? extends Service> cls)
    {
        __startForegroundCompatServiceFrom(_this, new Intent(_this, cls));
    }

    public static PendingIntent createPendingServiceIntentFrom(Context _this, Intent intent)
    {
        // Request code 0 and only the immutable flag: calls with equal intents share, and reuse, a
        // single PendingIntent. On API 31 and above, a mutability flag is required here.
        return PendingIntent.getService(_this, 0, intent
            , Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    public static TelephonyManager getTelephonyManagerFrom(Context _this)
    {
        return (TelephonyManager)_this.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static float dpToPx(Context context, float dp)
    {
        // Scales by display density: at density 2.0, 16dp gives 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @PendingTests
    public static float mmToPx(Context context, float mm)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp)
    {
        // Uses the scaled density, so the user's font-size setting also changes the result.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float cmToPx(Context context, float cm)
    {
        // 1 cm is 10 mm, so 2.5cm is passed on as 25mm.
        return mmToPx(context, cm * 10f);
    }

    public static void registerScopedReceiver(Context _this, IScopeHolder scope, BroadcastReceiver receiver, IntentFilter filter)
    {
        // Both checks run before registerReceiver, so a null or destroyed scope leaves nothing
        // registered.
        if (scope == null)
        {
            throw new NullArgumentException("scope");
        }

        if (scope.__isDestroyed())
        {
            throw new ArgumentStateException("scope.__isDestroyed()");
        }

        _this.registerReceiver(receiver, filter);
        // Gives the scope, as its on-destroyed callback, an action built from this same context
        // and receiver.
        scope.addOnDestroyedEventCallback(new ReceiverUnregisterAction(_this, receiver));
    }

    public static List<ApplicationInfo> findNonSystemInstalledAppsFrom(Context _this)
    {
        // Flags 0 returns basic info for each installed package visible to the caller.
        List<ApplicationInfo> installedApps = _this.getPackageManager().getInstalledApplications(0);

        // keepWhereFrom is applied to installedApps with this predicate, and installedApps is then
        // returned as it stands.
        CollectionOps.keepWhereFrom(installedApps, new Func1<ApplicationInfo, Boolean>()
        {
            @Override
            public Boolean invoke(ApplicationInfo e)
            {
                // Keeps entries whose flags lack FLAG_SYSTEM.
                return !IntOps.containsFlagsIn(e.flags, ApplicationInfo.FLAG_SYSTEM);
            }
        });

        return installedApps;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static DisplayManager getDisplayManagerFrom(Context _this)
    {
        // @TargetApi only quiets lint; the API level check is left to the caller.
        return (DisplayManager)_this.getSystemService(Context.DISPLAY_SERVICE);
    }

    public static ClipboardManager getClipboardManagerFrom(Context _this)
    {
        return (ClipboardManager)_this.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static PowerManager getPowerManagerFrom(Context _this)
    {
        return (PowerManager)_this.getSystemService(Context.POWER_SERVICE);
    }

    public static SensorManager getSensorManagerFrom(Context _this)
    {
        return (SensorManager)_this.getSystemService(Context.SENSOR_SERVICE);
    }

    public static boolean isPermissionGrantedFor(Context _this, String permission)
    {
        // Only PERMISSION_GRANTED yields true; any other result gives false.
        return ContextCompat.checkSelfPermission(_this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static AppOpsManager getAppOpsManagerFrom(Context _this)
    {
        return (AppOpsManager)_this.getSystemService(Context.APP_OPS_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static FingerprintManager getFingerprintManagerFrom(Context _this)
    {
        return (FingerprintManager)_this.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static Vibrator getVibratorFrom(Context _this)
    {
        return (Vibrator)_this.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static NotificationManager getNotificationManagerFrom(Context _this)
    {
        return (NotificationManager)_this.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void stopServiceFrom(Context _this, Class<? extends Service> cls)
    {
        // Stops the service matched by an explicit intent for cls; a service that isn't running is
        // left as is.
        _this.stopService(new Intent(_this, cls));
    }

    public static ConnectivityManager getConnectivityManagerFrom(Context _this)
    {
        return (ConnectivityManager)_this.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static JobScheduler getJobSchedulerFrom(Context _this)
    {
        return (JobScheduler)_this.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /*-.(:{ ContextOps Static Methods }:) */

    public static void __startForegroundCompatServiceFrom(Context _this, Intent serviceIntent)
    {
        // From API 26 a service started this way has to call startForeground soon after, or the
        // system stops it with an error. Older versions use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            _this.startForegroundService(serviceIntent);
        }
        else
        {
            _this.startService(serviceIntent);
        }
    }

    @PendingTests
    public static void forceFullApplicationRestart(Context context, @Nullable ApplicationRestartOptions options)
    {
        // The launch-intent lookup and the rest of the chain use the application context.
        Context appContext = context.getApplicationContext();

        // The app's own launcher intent becomes the post-restart target.
        Intent intent = appContext.getPackageManager()
            .getLaunchIntentForPackage(appContext.getPackageName());

        forceFullApplicationRestart(appContext, options, intent);
    }

    public static void forceFullApplicationRestart(Context context, Intent launchIntent)
    {
        // Null options select the defaults further down the chain.
        forceFullApplicationRestart(context.getApplicationContext(), null, launchIntent);
    }

    @PendingTests
    public static void forceFullApplicationRestart(Context context)
    {
        forceFullApplicationRestart(context, (ApplicationRestartOptions)null);
    }

    @PendingTests
    public static void forceFullApplicationRestart(Context context, @Nullable ApplicationRestartOptions options, Intent launchIntent)
    {
        // Every forceFullApplicationRestart overload ends here with the application context, so
        // the finishAffinity branch in the final overload isn't reached from them.
        forceApplicationRestart(context.getApplicationContext(), options, launchIntent);
    }

    @PendingTests
    public static void forceApplicationRestart(Context context, Intent postRestartIntent)
    {
        forceApplicationRestart(context, (ApplicationRestartOptions)null, postRestartIntent);
    }

    /**
     * Restarts the application with the given intent; null options fall back to the default options.
     */
    @PendingTests
    public static void forceApplicationRestart(Context context, @Nullable ApplicationRestartOptions options, Intent postRestartIntent)
    {
        if (options == null)
        {
            // The shared default uses STANDARD_INTENT and is not a crash response.
            options = ApplicationRestartOptions.__default;
        }

        // Needed because the intent is started from the application context; this changes the
        // caller's intent object.
        postRestartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        switch (options.restartMethod)
        {
            case debugOnly_NONE:
            {
                // The deprecated no-op method is refused outright.
                throw new DeprecatedOperationException();
            }

            case STANDARD_INTENT:
            {
                // Starts the activity directly, then the final overload exits the process.
                forceApplicationRestart(context, options.isCrashResponse, appCtx ->
                        appCtx.startActivity(postRestartIntent));
            }
            break;

            case PENDING_INTENT:
            {
                forceApplicationRestart(context, options.isCrashResponse, appCtx ->
                {
                    // One-shot, and immutable on API 23 and above, so it fires once for this
                    // launch.
                    PendingIntent pendingIntent = PendingIntent.getActivity(appCtx
                        , 0, postRestartIntent, PendingIntent.FLAG_ONE_SHOT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        // Scheduled 100 ms of wall-clock time ahead, so the system performs the
                        // launch after the final overload has called System.exit. On API 19 and
                        // above, setExact keeps the alarm from being deferred.
                        getAlarmManagerFrom(appCtx).setExact(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                    }
                    else
                    {
                        getAlarmManagerFrom(appCtx).set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                    }
                });
            }
            break;

            default:
            {
                throw new NotImplementedException(options.restartMethod);
            }
        }
    }

    @PendingTests
    public static void forceApplicationRestart(Context context, boolean isCrashResponse, Action1<Context> restartInitiationHandler)
    {
        // Checked before anything is finished or exited.
        if (restartInitiationHandler == null)
        {
            throw new NullArgumentException("restartInitiationHandler");
        }

        final Context app = context.getApplicationContext();

        // A non-crash restart finishes the calling activity and those below it in its task with
        // the same affinity. A crash restart skips this, and only the process exit follows.
        if (!isCrashResponse)
        {
            if (context instanceof Activity)
            {
                ((Activity)context).finishAffinity();
            }
        }

        // The handler runs synchronously with the application context. Anything it defers to this
        // process won't run after the exit below, but work handed to the system, such as the
        // alarm, still runs.
        restartInitiationHandler.invoke(app);

        // Exit code 1 marks a crash restart, 0 a normal one.
        System.exit(isCrashResponse ? 1 : 0);
    }

    public static void throwIfDebugBuild(Context contextFromSubjectApplication, RuntimeException runtimeException)
    {
        // On a non-debuggable build the exception is dropped without being thrown.
        if (isDebuggable(contextFromSubjectApplication))
        {
            throw runtimeException;
        }
    }

    // -- Toast --

    public static void showToastSafe(final Context context, final CharSequence message, final int duration)
    {
        // Logs the caller chain from stack frames 4 to 8 joined with " <-- ", so off-main callers
        // can be found.
        if (!AndroidThreadOps.isOnMain())
        {
            Logger.DIRECT.d(ContextOps.class, StringOps.formatCSharpStyle("showToastSafe(...) --> (Not called on main thread @ {0}.)"
                    , StringOps.appendEndToEndSeparatedBy(" <-- ", MethodOps.getCallingStackTraceElementStringRange(4, 8))));
        }

        if (AndroidThreadOps.isOnMain())
        {
            // On the main thread the toast is shown at once; otherwise a ToastAction wrapped by
            // TraceableAction is posted to the main thread.
            Toast.makeText(context, message, duration).show();
        }
        else
        {
            HandlerOps.invokeOnMainThread(TraceableAction.wrap(new ToastAction(context, message, duration)));
        }
    }

    public static void showToastSafe(final Context context, @StringRes final int messageResId, final int duration)
    {
        if (!AndroidThreadOps.isOnMain())
        {
            Logger.DIRECT.d(ContextOps.class, StringOps.formatCSharpStyle("showToastSafe(...) --> (Not called on main thread @ {0}.)"
                    , StringOps.appendEndToEndSeparatedBy(" <-- ", MethodOps.getCallingStackTraceElementStringRange(4, 8))));
        }

        if (AndroidThreadOps.isOnMain())
        {
            // Same flow as the CharSequence overload. Off the main thread, the resource id rather
            // than the string is handed to a ContextResourceAction.
            Toast.makeText(context, getStringResFrom(context, messageResId), duration).show();
        }
        else
        {
            HandlerOps.invokeOnMainThread(TraceableAction.wrap(new ContextResourceAction(context, messageResId, duration)));
        }
    }

    /*-.:{ ContextOps Types }:) */

    /*.-.(:{ ApplicationRestartOptions Types }:) */

    public static final class ApplicationRestartOptions
    {
        /*.(:{ ApplicationRestartOptions Fields }:) */
        private static final ApplicationRestartOptions __default = new ApplicationRestartOptions();

        /**
         * Set only through setAsCrashResponse; when true, the restart skips finishAffinity and
         * exits with code 1.
         */
        private boolean isCrashResponse;
        /**
         * Never null, because setRestartMethod rejects null, so the restart switch always gets a
         * constant.
         */
        private ApplicationRestartMethod restartMethod = ApplicationRestartMethod.DEFAULT;

        /*.(:{ ApplicationRestartOptions Methods }:) */
        public ApplicationRestartOptions setAsCrashResponse()
        {
            // Nothing resets this to false on the instance; each setter returns this for chaining.
            isCrashResponse = true;
            return this;
        }

        public ApplicationRestartOptions setRestartMethod(ApplicationRestartMethod restartMethod)
        {
            if (restartMethod == null)
            {
                throw new NullArgumentException("restartMethod");
            }

            this.restartMethod = restartMethod;
            return this;
        }

        /*.(:{ ApplicationRestartOptions Constructors }:) */
        public ApplicationRestartOptions() {}
    }

    /*.-.(:{ ApplicationRestartMethod Types }:) */

    public enum ApplicationRestartMethod
    {
        /**
         * Choosing this constant makes forceApplicationRestart throw DeprecatedOperationException.
         */
        @Deprecated
        debugOnly_NONE,

        /** Default */
        STANDARD_INTENT,
        /**
         * Schedules the launch through AlarmManager instead of starting it from the running
         * process.
         */
        PENDING_INTENT;

        /*.-.(:{ ApplicationRestartMethod Constant Enums }:) */
        public static final ApplicationRestartMethod DEFAULT = STANDARD_INTENT;
    }
}
