package com.misarel.mx.java.hierarchyUtil;

import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.CyclicCompositionException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

/**
 * Provides access to a parent-child relationship hierarchy.
 */
public final class HierarchyMap<T> implements IHierarchy<T> {

	//region Fields.

	//=========================================================//
	// Fields
	//=========================================================//

	/**
	 * Organizes parent-child relationships.
	 */
	private final StrictHashtable<T, StrictHashSet<T>> parentVsChildBindings =
			new StrictHashtable<>();

	/**
	 * Maps each child to its parent.
	 */
	private final StrictHashtable<T, T> childVsParentBindings =
			new StrictHashtable<>();

	/**
	 * Holds the cleanup action to invoke when a child's parent is cleared.
	 */
	private final StrictHashtable<T, Action> childVsOnClearParentCleanupBindings =
			new StrictHashtable<>();

	//endregion Fields.

	//region Private methods.

	//=========================================================//
	// Private Methods
	//=========================================================//

	private boolean __wouldResultInCyclicComposition(
			final T childCandidate,
			final T parentCandidate,
			final boolean ignoreChildCandidateParent
	) {
		// Recursion walks from childCandidate up through its ancestors, so both arguments must be
		// non-null at every level.
		if (childCandidate == null) {
			throw new NullArgumentException("childCandidate");
		}
		if (parentCandidate == null) {
			throw new NullArgumentException("parentCandidate");
		}

		// Case: Can't set self as parent.
		if (childCandidate == parentCandidate) {
			return true;
		}

		// Case: The parent candidate is already the parent of the child candidate.
		if (containsParentChildBinding(parentCandidate, childCandidate)) {
			return true;
		}

		// Case: Walk up the parentage lineage of the child candidate, unless
		// its parent is to be ignored because it is being reparented.
		if (!ignoreChildCandidateParent && hasParent(childCandidate)) {
			return __wouldResultInCyclicComposition(
					getParentOf(childCandidate),
					parentCandidate,
					false);
		}

		// Otherwise, the candidates may be safely paired.
		else {
			return false;
		}
	}

	//endregion Private methods.

	//region Public methods.

	//=========================================================//
	// Public Methods
	//=========================================================//

	/**
	 * Clears the relation between a given child and its parent, then invokes
	 * the cleanup action registered for the child.
	 */
	public void clearParentOf(final T subject) {
		if (!hasParent(subject)) {
			throw new InvalidOperationException("!hasParent(subject)");
		}

		// Cache reference to the parent, prior to removing it from the stores.
		final T parentOf = getParentOf(subject);
		// Read before the removal below, since that removal drops the binding.
		final Action action =
				childVsOnClearParentCleanupBindings.get(subject);

		childVsParentBindings.remove(subject);
		childVsOnClearParentCleanupBindings.remove(subject);
		parentVsChildBindings.get(parentOf).remove(subject);
		// An empty child set is removed so that hasChildren, which only checks for the key, stays
		// false for a parent with no children left.
		if (parentVsChildBindings.get(parentOf).isEmpty()) {
			parentVsChildBindings.remove(parentOf);
		}

		action.invoke();
	}

	/**
	 * Indicates whether the given item is parent of a given child.
	 */
	public boolean containsParentChildBinding(final T parent, final T child) {
		if (parent == null) {
			throw new NullArgumentException("parent");
		}
		if (child == null) {
			throw new NullArgumentException("child");
		}

		if (!parentVsChildBindings.containsKey(parent)) {
			return false;
		}
		else {
			return parentVsChildBindings.get(parent).contains(child);
		}
	}

	@Override
	public Iterable<T> getChildrenOf(final T subject) {
		if (subject == null) {
			throw new NullArgumentException("subject");
		}
		// Callers must check hasChildren first; a parent with no children has no entry here.
		if (!hasChildren(subject)) {
			throw new InvalidOperationException("!hasChildren(subject)");
		}
		return parentVsChildBindings.get(subject);
	}

	/**
	 * Gets the parent of a given child.
	 */
	public T getParentOf(final T subject) {
		if (subject == null) {
			throw new NullArgumentException("subject");
		}
		if (!hasParent(subject)) {
			throw new InvalidOperationException("!hasParent(subject)");
		}
		return childVsParentBindings.get(subject);
	}

	/**
	 * Indicates whether the given T has 1+ children.
	 */
	@Override
	public boolean hasChildren(final T subject) {
		if (subject == null) {
			throw new NullArgumentException("subject");
		}
		return parentVsChildBindings.containsKey(subject);
	}

	/**
	 * Indicates whether the given T has a parent T.
	 */
	public boolean hasParent(final T subject) {
		if (subject == null) {
			throw new NullArgumentException("subject");
		}
		return childVsParentBindings.containsKey(subject);
	}

	public boolean isChild(final T subject) {
		return hasParent(subject);
	}

	public boolean isParent(final T subject) {
		return hasChildren(subject);
	}

	/**
	 * Pairs a subject T to a parent T.
	 *
	 * A T can only have one parent.
	 * A parent cannot reference the subject, directly or transitively.
	 */
	public void setParentOf(
			final T subject,
			final T parent,
			final Action onClearParentCleanup) {
		if (subject == null) {
			throw new NullArgumentException("subject");
		}
		if (parent == null) {
			throw new NullArgumentException("parent");
		}
		if (subject == parent) {
			throw new IllegalArgumentException("subject == parent");
		}
		if (hasParent(subject)) {
			throw new InvalidOperationException("'subject' already has a parent.");
		}
		// Arguments are swapped on purpose: the parent is checked against the subject's ancestry
		// so the new link cannot close a loop.
		if (wouldResultInCyclicComposition(parent, subject)) {
			throw new CyclicCompositionException();
		}

		// Child sets are created lazily and removed again in clearParentOf once they become empty.
		if (!parentVsChildBindings.containsKey(parent)) {
			parentVsChildBindings.add(parent, new StrictHashSet<T>());
		}

		parentVsChildBindings.get(parent).add(subject);
		childVsParentBindings.add(subject, parent);
		childVsOnClearParentCleanupBindings.add(subject, onClearParentCleanup);
	}

	public boolean wouldResultInCyclicComposition(
			final T childCandidate,
			final T parentCandidate
	) {
		return __wouldResultInCyclicComposition(childCandidate, parentCandidate, false);
	}

	/**
	 * Skips only the child candidate's current parent, for checks made before that link is
	 * replaced.
	 */
	public boolean wouldResultInCyclicCompositionAfterReparenting(
			final T childCandidate,
			final T parentCandidate
	) {
		return __wouldResultInCyclicComposition(childCandidate, parentCandidate, true);
	}

	//endregion Public methods.
}
