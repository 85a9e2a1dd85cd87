/*
 * Classifies the keyguard into lock states with stable integer ids, looked up through a read-only
 * table built once from all the constants. evaluateFor combines whether the keyguard is currently
 * locked with whether it is secure. The implies methods group the states into set-up and presence.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.annotation.Nullable;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.BoolComparison;
import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.interfaces.IHasId;
import com.misarel.mx.java.interfaces.IReadableTable;

public enum SystemLockScreenState implements IHasId {
	UNSPECIFIED(0),
	UNLOCKED(1),
	LOCKED(2),
	LOCKED_WITH_PASSWORD(3),
	UNLOCKED_WITH_PASSWORD(4);

	private static final IReadableTable<Integer, SystemLockScreenState> ID_BINDINGS =
			EnumOps.generateReadonlyLookupTableFor(SystemLockScreenState.class, new Func1<SystemLockScreenState, Integer>() {
				@Override
				public Integer invoke(SystemLockScreenState value) {
					return value.id;
				}
			});

	private final int id;

	SystemLockScreenState(int id) {
		this.id = id;
	}

	public static boolean doesIdExist(int id) {
		return ID_BINDINGS.containsKey(id);
	}

	public static SystemLockScreenState evaluateFor(KeyguardManager keyguardManager) {
		// The four cases cover every pairing of isKeyguardLocked and isKeyguardSecure, so
		// UNSPECIFIED is never produced here.
		switch (BoolComparison.evaluate(keyguardManager.isKeyguardLocked(), keyguardManager.isKeyguardSecure())) {
			case NEITHER:
				return UNLOCKED;

			case A:
				return LOCKED;

			case B:
				return UNLOCKED_WITH_PASSWORD;

			case AB:
				return LOCKED_WITH_PASSWORD;

			default:
				throw new NotImplementedException();
		}
	}

	public static SystemLockScreenState evaluateFor(Context context) {
		return evaluateFor(ContextOps.getKeyguardManagerFrom(context));
	}

	public static SystemLockScreenState getById(int id) {
		// There is no existence check here. tryGetById is the variant that returns null for an id
		// absent from the table, such as 5.
		return ID_BINDINGS.get(id);
	}

	@Nullable
	public static SystemLockScreenState tryGetById(int id) {
		return doesIdExist(id) ? getById(id) : null;
	}

	public boolean impliesIsSetUp() {
		switch (this) {
			case LOCKED:
			case LOCKED_WITH_PASSWORD:
			case UNLOCKED_WITH_PASSWORD:
				return true;

			default:
				return false;
		}
	}
	/**
	 * True only for the two locked states. UNLOCKED_WITH_PASSWORD counts as set up but not as
	 * presence, and UNSPECIFIED counts as neither.
	 */
	public boolean impliesPresence() {
		switch (this) {
			case LOCKED:
			case LOCKED_WITH_PASSWORD:
				return true;

			default:
				return false;
		}
	}

	@Override
	public int getId() {
		return this.id;
	}
}
