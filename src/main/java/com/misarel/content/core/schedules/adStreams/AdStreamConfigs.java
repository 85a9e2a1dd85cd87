package com.misarel.content.core.schedules.adStreams;

import com.misarel.content.core.MisarelContentDebugControlGroup;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.java.init.InvokeOnInit;

/**
 * Settings shared by the programmatic ad streams; the toggles are kept in the main prefs and
 * registered with the debug controls in debug builds.
 */
public final class AdStreamConfigs
{
	private AdStreamConfigs()
	{
	}

	/**
	 * Keys are full class paths, so they don't clash in the shared main prefs. Renaming a key
	 * loses the stored value.
	 */
	private static final PersistentBoolean debugUtil_employTestAdsAndDevices = PersistentBoolean.constructNew()
		.setFile(LockScreenAppEnv.get().MainPrefs)
		.setKey("com.misarel.content.core.schedules.adStreams.AdStreamConfigs.debugUtil_employTestAdsAndDevices")
		.setNonNull()
		.setInitialValue(false);

	public static final class Facebook
	{
		private Facebook()
		{
		}

		/**
		 * Whether AdMob requests ask for Facebook-mediated ads.
		 */
		public static final PersistentBoolean EnableMediated = PersistentBoolean.constructNew()
			.setFile(LockScreenAppEnv.get().MainPrefs)
			.setKey("com.misarel.content.core.schedules.adStreams.AdStreamConfigs.Facebook.EnableMediated")
			.setNonNull()
			.setInitialValue(false);
	}

	/**
	 * Ads are requested without bitmaps while the lock screen's bitmapless mode is enforced.
	 */
	public static boolean shouldEnforceBitmaplessMode()
	{
		return LockScreenAppEnv.get().LockScreenDebugPrefs.BitmaplessMode.ShouldEnforce.get();
	}

	/**
	 * Test ads and test devices are used only in debuggable builds with the toggle on.
	 */
	public static boolean shouldEmployTestAdsAndDevices()
	{
		// Debuggability is checked first, so a toggle left on has no effect in a non-debuggable
		// build.
		return LockScreenAppEnvOps.isDebuggable() && debugUtil_employTestAdsAndDevices.get();
	}

	/**
	 * This runs only in debug builds; both toggles appear under the ADMOB group.
	 */
	@InvokeOnInit.Late(debugOnly = true)
	private static void debugUtil_onInit()
	{
		LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(MisarelContentDebugControlGroup.ADMOB, "Employ test ads and devices?", debugUtil_employTestAdsAndDevices);
		LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(MisarelContentDebugControlGroup.ADMOB, "Request Facebook-mediated ads?", Facebook.EnableMediated);
	}
}
