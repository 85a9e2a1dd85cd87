/*
 * Base class for objects arranged in a parent–child ownership tree in which destroying a parent
 * destroys its children. All instances share two static registries: aliveInstances holds each
 * object from construction until its destroy begins, and hierarchyMap records the parent links.
 * Setting a parent registers the link, subscribes the child's destroySafe to the parent's
 * onDestroyed event, and puts the child's display name under the parent's namespace; a callback
 * stored with the link undoes the last two when the link is cleared. Destruction moves
 * disposalState from NOT_STARTED through IN_PROGRESS to ENDED, running the subclass hooks and
 * firing onDestroyed along the way.
 */
package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.DisplayName;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ProcessState;
import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.eventBusUtil.ActionEventBus;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.eventUtil.ActionEvent2;
import com.misarel.mx.java.exceptions.CyclicCompositionException;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.hierarchyUtil.HierarchyMap;
import com.misarel.mx.java.hierarchyUtil.HierarchyOps;
import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;
import com.misarel.mx.java.hierarchyUtil.HierarchyTraversalMode;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IDisplayName;
import com.misarel.mx.java.interfaces.IReadableDisplayName;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.miscUtil.OccurrenceCounter;

import java.util.ArrayList;
import java.util.List;

public abstract class ScopeObject implements IScopeHolder, IScope, ScopeExtensions {

	// == FIELDS ===============================================================================================================

	public static Action1<FailsafeException> __isOnMainThreadAssertionFailureHandler;
	/**
	 * The main-thread check runs only when both this evaluator and the failure handler are set; if
	 * either is null it is skipped.
	 */
	public static Func<Boolean> __isOnMainThreadEvaluator;

	/**
	 * Used from static context, for example to warn when a parent is passed together with
	 * NO_PARENT.
	 */
	private static final Logger LOGGER = Logger.newDefaultInstance()
			.setPolicy(LogPolicy.ALLOW_ALL)
			.setTagFromDisplayNameOf(ScopeObject.class, "(STATIC LOGGER)");

	/**
	 * Objects are added in the constructor and removed at the start of destroy, so this set holds
	 * only objects whose disposal has not begun.
	 */
	private static final StrictHashSet<ScopeObject> aliveInstances = new StrictHashSet<>();
	/**
	 * A single tree shared by every instance; each parent link is stored together with the
	 * callback to run when that link is cleared.
	 */
	private static final HierarchyMap<IScope> hierarchyMap = new HierarchyMap<>();

	// -- debugUtil fields -------

	@SuppressWarnings("FieldCanBeLocal")
	private String debugUtil_disposalInitiatorDisplayName;

	/**
	 * NOT_STARTED after construction, IN_PROGRESS during destroy, and ENDED once destroy finishes;
	 * the code never moves it backwards.
	 */
	private ProcessState disposalState;

	public final DisplayName _DisplayName;
	/**
	 * The same object as _DisplayName, exposed through the interface type.
	 */
	public final IDisplayName DisplayName;
	protected final Logger _Log;

	/**
	 * Points to the same Logger instance as _Log.
	 */
	@Deprecated
	protected final Logger logger;

	/**
	 * Children subscribe their destroySafe here when they are parented. The event is fired once in
	 * destroy and then disposed.
	 */
	private final ActionEvent onDestroyed;

	// == CONSTRUCTORS =========================================================================================================

	@Deprecated
	@SuppressWarnings("WeakerAccess")
	public static final class ExplicitArg {
		/**
		 * These markers are compared by reference. NO_PARENT makes the constructor ignore any
		 * given parent, and START_DISABLED makes startEnabled false.
		 */
		public static final ExplicitArg[] NONE = {};
		public static final ExplicitArg NO_PARENT = new ExplicitArg();
		public static final ExplicitArg START_DISABLED = new ExplicitArg();

		private ExplicitArg() {}
	}

	protected ScopeObject() {
		// Builds a root object with no alias by passing NO_PARENT explicitly.
		this(null, ExplicitArg.NO_PARENT);
	}

	protected ScopeObject(@Nullable String displayName) {
		// Resolves to the (parent, alias, args...) overload with a null parent and an empty args
		// array, so the object starts with no parent.
		this(null, displayName);
	}

	protected ScopeObject(IScopeHolder parent, ExplicitArg... explicitArgs) {
		this(parent, null, explicitArgs);
	}

	protected ScopeObject(
			IScopeHolder parent, @Nullable String displayAlias,
			ExplicitArg... explicitArgs) {

		// A null explicitArgs array counts as not containing START_DISABLED, so the object then
		// starts enabled.
		this(
				resolveParentRef(parent, explicitArgs),
				displayAlias,
				!ArrayOps.containsRefInNullable(explicitArgs, ExplicitArg.START_DISABLED)
		);
	}

	private ScopeObject(@Nullable final IScopeHolder parent, @Nullable String displayAlias, boolean startEnabled) {
		// The parent is attached only after the chained constructor has set disposalState, the
		// display name and onDestroyed, because setParent checks the first and
		// onSetParentAfterChecks uses the second.
		this(displayAlias, startEnabled, parent == null/*Deprecated*/);

		if (parent != null)
			setParent(parent);
	}

	private ScopeObject(@Nullable String displayAlias, boolean startEnabled, @Deprecated boolean debugOnly_isRoot) {
		// This check runs before any state is set. If the failure handler throws, construction
		// stops before the instance joins aliveInstances.
		_handleIsOnMainThreadAssertion();

		//__ BODY START ______________________________

		// -- 1 --------------------------------------

		disposalState = ProcessState.NOT_STARTED;

		// -- 2 --------------------------------------

		aliveInstances.add(this);

		// -- 3 --------------------------------------

		String displayNameText =
				ClassOps.composeDisplayNameFor(this.getClass())
						+ " #" + OccurrenceCounter.SharedClassInstanceCounter.preIncrementCount(getClass())
						+ (displayAlias != null ? " \"" + displayAlias + '\"' : "");

		// -- 4 --------------------------------------

		_DisplayName = new DisplayName(displayNameText);
		// The text built above is the class display name, then " #", then the value returned by
		// the per-class counter, then the alias in quotes if one was given. For example, a counter
		// value of 3 and the alias main give the class name followed by #3 "main".
		DisplayName = _DisplayName;

		// -- 5 --------------------------------------

		_Log =
				Logger.newDefaultInstance()
						.setPolicy(LogPolicy.ALLOW_ALL)
						.setTagGetterFunc(DisplayName::getValueOnly);

		// The log tag is read through a getter on DisplayName instead of being copied into the
		// logger once.
		logger = _Log;

		// -- 6 --------------------------------------

		onDestroyed =
				new ActionEvent()
						.setNamespace(DisplayName)
						.setDisplayName("Destroyed")
						.disableLogger();

		//-- END ---------------------------------

	}

	// == STATIC METHODS =======================================================================================================

	private static void _handleIsOnMainThreadAssertion() {
		// The static field is read once into a local, so the null check and the invoke use the
		// same evaluator.
		Func<Boolean> isOnMainThreadEvaluator = __isOnMainThreadEvaluator;
		if (isOnMainThreadEvaluator == null)
			return;

		// Without a handler a failed check has nowhere to report, so the evaluator is not called
		// at all.
		if (__isOnMainThreadAssertionFailureHandler == null)
			return;

		boolean isOnMainThread = isOnMainThreadEvaluator.invoke();
		// Only a false result reaches the handler. Whether the caller then continues depends on
		// whether the handler throws.
		if (!isOnMainThread)
			__isOnMainThreadAssertionFailureHandler.invoke(
					new FailsafeException("!__isOnMainThreadFunc.invoke()")
			);
	}

	/**
	 * package-visible (ScopeObjectDebugOps)
	 */
	static Iterable<IScope> debugOnly_getChildInstances(IScope subject) {
		//__ IMPLEMENTATION START ______

		return hierarchyMap.getChildrenOf(
				subject
		);

		//-- END ---------------------
	}

	/**
	 * package-visible (ScopeObjectDebugOps)
	 */
	static boolean debugOnly_hasChildInstances(IScope subject) {
		//__ IMPLEMENTATION START ______

		return hierarchyMap.hasChildren(
				subject
		);

		//-- END ---------------------
	}

	/**
	 * package-visible (ScopeObjectDebugOps)
	 */
	@SuppressWarnings("WeakerAccess")
	static List<IScope> debugOnly_rootInstancesToList() {
		//__ IMPLEMENTATION START ______

		ArrayList<IScope> output = new ArrayList<>();

		// A root is any alive object that hierarchyMap does not list as a child. Objects whose
		// destroy has begun are left out even if they are still linked.
		for (IScope obj : aliveInstances) {
			if (!hierarchyMap.isChild(obj))
				output.add(obj);
		}

		return output;

		//-- END ---------------------
	}

	/**
	 * Counts only objects whose destroy has not started, because destroy removes them from the set
	 * first.
	 */
	@SuppressWarnings("WeakerAccess")
	public static int getNumberOfManagedInstancesAlive() {
		//__ IMPLEMENTATION START ______

		return aliveInstances.size();

		//-- END ---------------------
	}

	@Nullable
	private static IScopeHolder resolveParentRef(IScopeHolder parent, ExplicitArg... explicitArgs) {
		boolean valid = true;

		// NO_PARENT overrides a supplied parent: the parent is dropped, with a warning, and null
		// is returned.
		if (ArrayOps.containsRefIn(explicitArgs, ExplicitArg.NO_PARENT)) {
			if (parent != null)
				LOGGER.w("A reference to 'parent' was provided, even though 'explicitArgs' contained 'ExplicitArg.NO_PARENT'.");

			valid = false;
		}

		return valid ? parent : null;
	}

	// == METHODS ==============================================================================================================

	// -- INSTANCE HELPERS ---------------------------------------------------------------------------------------------------

	private void onSetParentAfterChecks(IScope parent) {
		// A new action is created for each link, so onClearParent can later remove exactly this
		// one from the parent's event. The parent is recorded as the initiator only if no earlier
		// initiator was set.
		Action destroyThisSafe =
				new Action() {
					@Override
					public void invoke() {

						//__ BODY START ______________________________

						// -- Self-volunteering --------------------

						if (debugUtil_disposalInitiatorDisplayName == null)
							debugUtil_disposalInitiatorDisplayName = parent.getDisplayName().toString();

						// Calls destroySafe rather than destroy, so a child whose disposal has
						// already begun only logs a warning and does not throw.
						destroySafe();

						// -- END ----------------------------------

					}
				};

		// Stored with the link in hierarchyMap for when that link is cleared. It undoes steps 2
		// and 3 below by unsubscribing from the parent's event and dropping the parent namespace.
		Action onClearParent =
				new Action() {
					@Override
					public void invoke() {
						//__ IMPLEMENTATION START ______

						parent.getOnDestroyedEvent().removeCallback(destroyThisSafe);
						_DisplayName.clearNamespace();

						//-- END ---------------------
					}
				};

		// -- 1 --------------------------------------

		hierarchyMap.setParentOf(
				this,
				parent,
				onClearParent
		);

		// -- 2 --------------------------------------

		parent.getOnDestroyedEvent().addCallback(destroyThisSafe);

		// -- 3 --------------------------------------

		_DisplayName.setNamespace(parent.getDisplayName());
	}

	// -- API - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	protected final ActionEvent __getOnDestroyedEvent() {
		//__ IMPLEMENTATION START ______

		return onDestroyed;

		//-- END ---------------------
	}

	/**
	 * True only between the start and end of destroy, for example while onDestroyed callbacks are
	 * running.
	 */
	@Override
	public boolean __isDestroyInProgress() {
		//__ IMPLEMENTATION START ______

		return this.disposalState == ProcessState.IN_PROGRESS;

		//-- END ---------------------
	}

	/**
	 * Unlike __isDestroyInProgress, this stays true after destruction has ended.
	 */
	@Override
	public boolean __isDestroyed() {
		//__ IMPLEMENTATION START ______

		return hasDisposalStarted();

		//-- END ---------------------
	}

	/**
	 * Allows calls while destroy is IN_PROGRESS and throws only once disposal has ENDED.
	 */
	protected final void _assertDisposalNotEnded() {
		//__ IMPLEMENTATION START ______

		if (isFullyDisposed())
			throw new InvalidPostDisposalOperationException("Instance is disposed.");

		//-- END ---------------------
	}

	/**
	 * Stricter than _assertDisposalNotEnded. The message says whether disposal is still running or
	 * has finished.
	 */
	protected final void _assertDisposalNotStarted() {
		//__ IMPLEMENTATION START ______

		if (hasDisposalStarted())
			throw new InvalidPostDisposalOperationException(
					isFullyDisposed() ?
							"Instance is disposed." :
							"Disposal had started."
			);

		//-- END ---------------------
	}

	/**
	 * Works during destroy, which calls it at the end, and throws only after ENDED. Having no
	 * parent is a no-op.
	 */
	protected void clearParent() {
		//__ IMPLEMENTATION START ______

		if (isFullyDisposed())
			throw new InvalidOperationException("isFullyDisposed()");

		HierarchyMap<IScope> hm = hierarchyMap;
		if (hm.hasParent(this))
			hm.clearParentOf(this);

		//-- END ---------------------
	}

	////////// DEBUG OPERATIONS /////////////////////////////////////////////////////////////////////////////////////////////////

	@Nullable
	public final String debugUtil_getDisposalInitiatorDisplayName() { return debugUtil_disposalInitiatorDisplayName; }

	/**
	 * The state is set to IN_PROGRESS and the object is removed from aliveInstances before any
	 * hook or callback runs. Any re-entrant destroySafe call, for example from a child's callback
	 * chain, then sees that disposal has started and returns.
	 */
	@Deprecated
	protected final void destroy() {
		//__ IMPLEMENTATION START ______

		_handleIsOnMainThreadAssertion();

		// A second call throws here; destroySafe is the variant that only warns.
		if (hasDisposalStarted())
			throw new InvalidOperationException("destroy() --> Destroy/disposal already started.");

		if (debugUtil_disposalInitiatorDisplayName == null)
			debugUtil_disposalInitiatorDisplayName = "(self)";

		disposalState = ProcessState.IN_PROGRESS;

		aliveInstances.remove(this);

		onDestroyStarting();

		// The finally block disposes the event even if a callback throws. In that case the
		// remaining steps do not run and the state stays IN_PROGRESS.
		try {
			// Fires the children's destroySafe callbacks, so descendants are destroyed before this
			// object's onDestroyEnded hook runs.
			onDestroyed.invoke();
		} finally {
			onDestroyed.dispose();
		}

		onDestroyEnded();

		// The parent link is cleared while the state is still IN_PROGRESS, because clearParent
		// throws once the state is ENDED.
		clearParent();

		disposalState = ProcessState.ENDED;

		//-- END ---------------------
	}

	protected void destroySafe() {
		//__ IMPLEMENTATION START ______

		_handleIsOnMainThreadAssertion();

		// Covers both IN_PROGRESS and ENDED, for example a child reached a second time through a
		// parent's destroyed event.
		if (hasDisposalStarted()) {
			logger.w("destroySafe() --> Destroy/disposal already started.");
			return;
		}

		destroy();

		//-- END ---------------------
	}

	@Override
	public final IReadableDisplayName getDisplayName() {
		//__ IMPLEMENTATION START ______

		return DisplayName;

		//-- END ---------------------
	}

	@Override
	public IActionEvent getOnDestroyedEvent() {
		//__ IMPLEMENTATION START ______

		return onDestroyed;

		//-- END ---------------------
	}

	@SuppressWarnings("WeakerAccess")
	protected final boolean hasDisposalStarted() {
		//__ IMPLEMENTATION START ______

		return this.disposalState != ProcessState.NOT_STARTED;

		//-- END ---------------------
	}

	@SuppressWarnings("WeakerAccess")
	protected final boolean isFullyDisposed() {
		//__ IMPLEMENTATION START ______

		return this.disposalState == ProcessState.ENDED;

		//-- END ---------------------
	}

	/*override*/
	protected void onDestroyStarting() {}

	/*override*/
	protected void onDestroyEnded() {}

	/**
	 * Replaces any existing parent. The cycle check uses the reparenting variant, and the old link
	 * is cleared only after that check passes, so a rejected call leaves the old parent in place.
	 */
	protected void overwriteParent(IScopeHolder arg) {
		//__ IMPLEMENTATION START ______

		if (hasDisposalStarted())
			throw new InvalidOperationException("hasDisposalStarted()");

		IScope castArg = arg.getScope();

		if (hierarchyMap.wouldResultInCyclicCompositionAfterReparenting(this, castArg))
			throw new CyclicCompositionException();

		clearParent();

		onSetParentAfterChecks(castArg);

		//-- END ---------------------
	}

	/**
	 * Refuses to replace an existing parent; the error message names the current parent and points
	 * to overwriteParent.
	 */
	protected void setParent(IScopeHolder arg) {
		//__ IMPLEMENTATION START ______

		if (hasDisposalStarted())
			throw new InvalidOperationException("hasDisposalStarted()");

		HierarchyMap<IScope> hm = ScopeObject.hierarchyMap;

		if (hm.hasParent(this))
			throw new InvalidOperationException(
					StringOps.formatCSharpStyle(
							"Already has been assigned a parent ({0}). " +
									"Either first clear that assignment, or force this assignment through 'overwriteParent(IManaged)'.",

							hm.getParentOf(this).getDisplayName()
					)
			);

		IScope castArg = arg.getScope();

		// Making an object the child of its own descendant, for example, is rejected here before
		// any state changes.
		if (hm.wouldResultInCyclicComposition(this, castArg))
			throw new CyclicCompositionException();

		onSetParentAfterChecks(castArg);

		//-- END ---------------------
	}

	/**
	 * Searches depth-first through descendants and returns the first whose runtime class is
	 * childType or a subtype of it, or null if none matches.
	 */
	@SuppressWarnings("WeakerAccess")
	@Nullable
	public final <T extends IScope> T tryFindChildOfType(final Class<T> childType) {
		//__ IMPLEMENTATION START ______

		IScope found = HierarchyOps.tryFindFrom(
				hierarchyMap,
				this,

				HierarchySearchMode.CHILDREN_RECURSIVE,
				HierarchyTraversalMode.DEPTH_FIRST,

				new Func1<IScope, Boolean>() {
					@Override
					public Boolean invoke(IScope e) {
						return childType.isAssignableFrom(e.getClass());
					}
				}
		);

		// The cast is unchecked, but the predicate has already confirmed the type.
		return found != null ? (T)found : null;

		//-- END ---------------------
	}

	/**
	 * TODO: Implement
	 *
	 * @throws NotImplementedException
	 */
	@SuppressWarnings({"WeakerAccess", "unchecked"})
	@Nullable
	public final <T extends IScope> T tryFindParentOfType(Class<T> parentType) {
		//__ IMPLEMENTATION START ______

		throw new NotImplementedException();

		//-- END ---------------------
	}

	/**
	 * A ScopeObject is its own scope, so it can be passed wherever an IScopeHolder is needed,
	 * including as another object's parent.
	 */
	@Override
	public final IScope getScope() {
		//__ IMPLEMENTATION START ______

		return this;

		//-- END ---------------------
	}

	// -- ScopeExtensions - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	@Override
	public <T> ActionEvent1<T> makeActionEvent1Component(String displayName) {
		// Each override below forwards this object as the owner in the same way as the interface
		// default.
		return ScopeComponentsKt.makeActionEvent1Component(this, displayName);
	}

	@Override
	public <T1, T2> ActionEvent2<T1, T2> makeActionEvent2Component(String displayName) {
		return ScopeComponentsKt.makeActionEvent2Component(this, displayName);
	}

	@Override
	public <T> ActionEventBus<T> makeActionEventBusComponent(String displayName) {
		return ScopeComponentsKt.makeActionEventBusComponent(this, displayName);
	}

	@Override
	public ActionEvent makeActionEventComponent(String displayName) {
		return ScopeComponentsKt.makeActionEventComponent(this, displayName);
	}

	@Override
	public <T extends ScopeParentableObject<T>> T makeComponent(Class<T> componentType, String displayName) {
		return ScopeComponentsKt.makeComponent(this, componentType, displayName);
	}

	@Override
	public <T> ChangeNotifyingProperty<T> makeDynamicPropertyComponent(String displayName, @Nullable T initialValue) {
		return ScopeComponentsKt.makeDynamicPropertyComponent(this, displayName, initialValue);
	}

	@Override
	public OwnableScopeObject makeScopeComponent(String displayName) {
		return ScopeComponentsKt.makeScopeComponent(this, displayName);
	}
}
