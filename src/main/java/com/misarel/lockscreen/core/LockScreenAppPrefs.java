/*
 * Creates the persisted tutorial flag on a SharedPreferences file and exposes it under two names,
 * HasCompletedTutorial and AreWidgetsInteractable, that refer to the same PersistentBoolean. The
 * debug toggle, onTutorialCompleted and the reset in the constructor therefore all change one
 * stored value. A second, nullable stored flag records whether the config last had a post-unlock
 * tutorial.
 */
package com.misarel.lockscreen.core;

import android.content.SharedPreferences;

import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.configs.IDebugControlManager;
import com.misarel.lockscreen.core.configs.LockScreenAppConfig;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.android.serializationUtil.PersistentProperty;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;

public final class LockScreenAppPrefs {
	public LockScreenAppPrefs(SharedPreferences file,
							  LockScreenAppConfig appConfig,
							  IDebugControlManager debugControlManager){
		hasCompletedTutorial = PersistentBoolean.constructNew()
				.setFile(file)
				.setKey("LockScreen.Tutorial.IsCompleted")
				.setNonNull()
				.setInitialValue(false);
		HasCompletedTutorial = hasCompletedTutorial;
		AreWidgetsInteractable = HasCompletedTutorial;

		// The cast requires the shared PersistentBoolean to also be an IChangeNotifyingProperty;
		// the toggle edits the same stored tutorial value.
		debugControlManager.registerToggle(
				IDebugControlGroup.LOCK_SCREEN, "Is Lock Screen Tutorial Completed",
				(IChangeNotifyingProperty) AreWidgetsInteractable);

		final boolean installationHasPostUnlockTutorial = appConfig.postUnlockTutorialConfig != null;
		final PersistentBoolean lastHasPostUnlockTutorialState = PersistentBoolean.constructNew()
				.setFile(file)
				.setKey("com.misarel.lockscreen.core.LockScreenAppPrefs.lastHasPostOnboardingTutorialState")
				.setNullable()
				.setInitialValue(null);
		// A null stored value counts as a change, e.g. on first launch with a post-unlock
		// tutorial, true is stored and the tutorial flag becomes false; later launches with the
		// same config skip this block.
		if(!ObjectOps.genericEquals(installationHasPostUnlockTutorial, lastHasPostUnlockTutorialState.get())){
			lastHasPostUnlockTutorialState.set(installationHasPostUnlockTutorial);
			((PersistentProperty) AreWidgetsInteractable).set(!installationHasPostUnlockTutorial);
		}
	}

	private final PersistentBoolean hasCompletedTutorial;
	public final IChangeNotifyingReadableProperty<Boolean> HasCompletedTutorial;
	public final IChangeNotifyingReadableProperty<Boolean> AreWidgetsInteractable;

	public void onTutorialCompleted(){
		hasCompletedTutorial.set(true);
	}

}
