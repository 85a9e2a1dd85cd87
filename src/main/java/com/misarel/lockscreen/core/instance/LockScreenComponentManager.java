/*
 * Keeps the set of components attached to one lock screen scope and answers queries over it by
 * type. A static map shared by every manager records which manager owns each component, so
 * attachComponent rejects a component owned by another manager and ignores a repeat attach to this
 * one. The cache builds type query results lazily from the set and keeps one per queried class.
 * Attach and detach drop only the cached entries whose type the changed component is assignable
 * to, so the other cached lists stay as they are.
 */
package com.misarel.lockscreen.core.instance;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.mx.java.AnnotationOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.LazyInitStrictHashtable;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;

import java.util.ArrayList;

/**
 * Tracks the components attached to a lock screen instance
 * and caches component lookups by type.
 */
public final class LockScreenComponentManager extends ScopeObject {

	/**
	 * Static and shared by all managers in the process; entries are added and removed in the same
	 * calls that change componentSet, which is what the ownership checks in attachComponent and
	 * detachComponent rely on.
	 */
	private static final StrictHashtable<ILockScreenComponent, LockScreenComponentManager> componentVsParentMap = new StrictHashtable<>();

	private final StrictHashSet<ILockScreenComponent> componentSet;
	/**
	 * Maps a queried class to its list of matching components; a class with no entry is computed
	 * by __getComponentsOfType on its first get.
	 */
	private final LazyInitStrictHashtable<Class<?>, ArrayList<?>> componentTypeQueryResultCache;

	public LockScreenComponentManager(IScopeHolder parent) {

		super();

		this.componentSet = new StrictHashSet<>();
		this.componentTypeQueryResultCache = LazyInitStrictHashtable.newInstanceWithValueInitFunc(this::__getComponentsOfType);

		this.setParent(parent);

	}

	/**
	 * Builds a new list by filtering componentSet to instances of componentType and casting each;
	 * e.g. querying ILockScreenComponent.class returns every attached component.
	 */
	private <T> ArrayList<T> __getComponentsOfType(Class<T> componentType) {

		_assertArgNotNull(componentType, "componentType");

		return IterableOps.queryFrom(componentSet).
			where(e -> componentType.isAssignableFrom(e.getClass())).
			select(componentType::cast);

	}

	private static void _assertArgNotNull(Object refValue, String identifier) {
		if (refValue == null) {
			throw new NullArgumentException(identifier);
		}
	}

	/**
	 * Registers a debug button under {@link IDebugControlGroup#LOCK_SCREEN}
	 * that logs the component to parent map.
	 */
	@InvokeOnInit.Late(debugOnly = true)
	private static void debugUtil_onInit() {

		LockScreenAppEnv.getLockScreenDebugConfig().
				debugControlManager.
			registerButton(

				IDebugControlGroup.LOCK_SCREEN,
				"Log Lock Screen Component Vs Parent Map",
				__ -> {

				// Each map entry becomes one log line naming the component and its owning manager.
				Logger.DIRECT.i(LockScreenComponentManager.class, "-- Key-Value Pairs --\n" +
						IterableOps.toMultiLineString(
							componentVsParentMap.composeKeyValuePairs(),
							e -> StringOps.formatCSharpStyle("Key: \"{0}\" -- Value: \"{1}\"", e.getKey(), e.getValue())));

			});

	}

	@Nullable
	private static LockScreenComponentManager getParent(ILockScreenComponent component) {

		_assertArgNotNull(component, "arg");

		// Returns null instead of throwing for a component with no owner, so detachComponent can
		// treat unknown components as a no-op.
		return componentVsParentMap.tryGetOtherwiseNull(component);

	}

	private static boolean hasParent(ILockScreenComponent component) {

		_assertArgNotNull(component, "arg");

		return componentVsParentMap.containsKey(component);

	}

	public final void attachComponent(ILockScreenComponent component) {

		_assertArgNotNull(component, "arg");

		// Runs before the ownership test, so even a repeat attach of an unannotated component
		// throws.
		if (!AnnotationOps.isPresent(ILockScreenComponent.Implementation.class, component, true)) {

			throw new IllegalArgumentException("A component implementation class must have the '" +
							ClassOps.composeDisplayNameFor(ILockScreenComponent.Implementation.class) +
							"'-annotation before it can be attached.");

		}

		// A component belongs to at most one manager: another owner throws, while this same
		// manager returns early and leaves the set and the cache unchanged.
		if (LockScreenComponentManager.hasParent(component)) {

			if (LockScreenComponentManager.getParent(component) != this) {

				throw new InvalidOperationException("Provided component is already attached to another instance.");

			} else {

				// noop
				return;
			}
		}

		componentSet.add(component);

		componentVsParentMap.add(component, this);

		// Clears only the cached lists that would now include the component; e.g. attaching a
		// LockScreenContentPagerLayout clears entries for LockScreenComponentLayout and
		// ILockScreenComponent but keeps the entries for types it is not assignable to.
		componentTypeQueryResultCache.clearWhere(componentType -> componentType.isAssignableFrom(component.getClass()));

	}

	public final void detachComponent(ILockScreenComponent component) {

		_assertArgNotNull(component, "arg");

		// Components that another manager owns, or that no manager owns, are left alone without an
		// error, so a second detach is harmless.
		if (LockScreenComponentManager.getParent(component) != this) {
			return;
		}

		componentSet.remove(component);

		componentVsParentMap.remove(component);

		// Same selective invalidation as in attachComponent, so later queries no longer list the
		// removed component.
		componentTypeQueryResultCache.clearWhere(componentType -> componentType.isAssignableFrom(component.getClass()));

	}

	public final <T> void forEachComponentOfType(Class<T> componentType, Action1<T> instanceHandler) {

		for (T component : this.getComponentsOfType(componentType)) {

			instanceHandler.invoke(component);
		}
	}

	/**
	 * Gets the <em>cached</em> subset of all currently attached components
	 * represented by the provided type argument.
	 */
	@SuppressWarnings("unchecked")
	public final <T> ArrayList<T> getComponentsOfType(Class<T> componentType) {

		_assertArgNotNull(componentType, "componentType");

		// The unchecked cast holds because the cache built this entry for the same class through
		// componentType::cast.
		return (ArrayList<T>) componentTypeQueryResultCache.get(componentType);

	}

}
