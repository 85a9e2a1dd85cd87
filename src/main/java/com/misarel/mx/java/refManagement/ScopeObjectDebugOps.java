/*
 * Debug helpers that walk the live hierarchy held by ScopeObject. They start from each root object
 * and recurse through its children in hierarchyMap. One helper collects the objects of a given
 * type into an array. The others log an indented tree, one log entry per root, labelling each node
 * either by its display name or by its display name plus its class name.
 */
package com.misarel.mx.java.refManagement;

import com.misarel.mx.java.CharOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.interfaces.IScope;

import java.util.ArrayList;
import java.util.List;

public final class ScopeObjectDebugOps {

	// == FIELDS ===============================================================================================================

	private static final Logger LOGGER = Logger.newDefaultInstance()
			.setPolicy(LogPolicy.ALLOW_ALL)
			.setTagFromDisplayNameOf(ScopeObjectDebugOps.class);

	// == CONSTRUCTORS =========================================================================================================

	private ScopeObjectDebugOps() {}

	// == STATIC METHODS =======================================================================================================

	public static <T extends ScopeObject> T[] debugOnly_findInstancesOf(final Class<T> desiredType) {
		//_ MANAGED _____________________________________

		final ArrayList<T> output = new ArrayList<>();

		// ... Anonymous class, so that it can call itself recursively.
		Action1<IScope> recursionWorker = new Action1<IScope>() {
			@Override
			public void invoke(IScope arg) {
				// -- Try adding to output ---------

				IScope obj = arg;

				// Matches subtypes as well. The unchecked cast is guarded by the isAssignableFrom
				// test.
				if (desiredType.isAssignableFrom(obj.getClass()))
					output.add((T)obj);

				// -- Test if need to recurse -------

				if (!ScopeObject.debugOnly_hasChildInstances(obj))
					return;

				// -- Recurse ----------------------

				for (IScope child : ScopeObject.debugOnly_getChildInstances(obj)) {
					// Recurses by calling invoke on this same anonymous instance, which a lambda
					// could not refer to.
					invoke(child);
				}
			}
		};

		// Roots come from alive objects only, so the whole subtree of a root whose destroy has
		// begun is skipped.
		List<IScope> allRootInstances = ScopeObject.debugOnly_rootInstancesToList();
		for (IScope rootObj : allRootInstances) {
			recursionWorker.invoke(
					rootObj
			);
		}

		//-- END --------------------------------------

		return CollectionOps.toArray(output, desiredType);
	}

	/**
	 * Labels each node by its display value alone.
	 */
	public static void debugOnly_logCurrentHierarchy() {
		//_ MANAGED _____________________________________

		debugOnly_logCurrentHierarchy(
				new Func1<IScope, String>() {
					@Override
					public String invoke(IScope arg) {
						return arg.getDisplayName().getValueOnly();
					}
				}
		);

		//-- END --------------------------------------

	}

	/**
	 * Each node is labelled with its display value followed by the class display name in the form
	 * " (CLASS: '...')".
	 */
	public static void debugOnly_logCurrentHierarchyWithClassNames() {
		//_ MANAGED _____________________________________

		debugOnly_logCurrentHierarchy(
				new Func1<IScope, String>() {
					@Override
					public String invoke(IScope arg) {
						return
								arg.getDisplayName()
										.getValueOnly() +
								" (CLASS: '" + ClassOps.composeDisplayNameFor(
										arg.getClass()
								) + "')";
					}
				}
		);

		//-- END --------------------------------------

	}

	// -- HELPERS ------------------------------------------------------------------------------------------------------------

	private static void debugOnly_logHierarchyFrom(
			IScope root,

			int rootIndex,
			int depth,

			final Action2<Integer, String> rootLogHandler,
			final Action1<String> childLogHandler,
			final Func1<IScope, String> instanceToStringFunc) {
		//_ MANAGED _____________________________________

		String entry = StringOps.repeat("  > ", depth) + instanceToStringFunc.invoke(root);

		// Only depth-0 rows get the numbered root prefix. Deeper rows get the fixed blank prefix
		// plus one "  > " per level, so a row at depth 2 starts with "  >   > ".
		if (depth == 0)
			rootLogHandler.invoke(rootIndex, entry);
		else
			childLogHandler.invoke(entry);

		//-- Test if need to recurse ----------------

		if (!ScopeObject.debugOnly_hasChildInstances(root))
			return;

		//-- Recurse --------------------------------

		for (IScope child : ScopeObject.debugOnly_getChildInstances(root)) {
			debugOnly_logHierarchyFrom(
					child,
					rootIndex,
					depth + 1,
					rootLogHandler,
					childLogHandler,
					instanceToStringFunc
			);
		}

		//-- END ---------------------------------

	}

	private static void debugOnly_logCurrentHierarchy(Func1<IScope, String> instanceToStringFunc) {
		LOGGER.d("-- debugOnly_logCurrentHierarchy() --");

		final List<IScope> rootInstances = ScopeObject.debugOnly_rootInstancesToList();

		// The digit count sets the width of root numbers. With 12 roots it is 2, so a root prefix
		// such as "( 3/12) " is 8 characters wide, matching the child prefix of 2*2+4 = 8 spaces.
		final int rootIndexDigitCount = IntOps.countDigits(rootInstances.size());

		// ... Same width as the "(index/count) " prefix of root rows.
		final String childInstanceRowPrefix =
				CharOps.repeat(
						' ',
						(rootIndexDigitCount * 2) + 4
				);

		final StringBuilder output = new StringBuilder();

		Action2<Integer, String> rootLogHandler =
				new Action2<Integer, String>() {
					@Override
					public void invoke(Integer index, String displayName) {
						// Root indices are shown 1-based; since they never exceed the count, the
						// padding is never negative.
						int realIndex = index + 1;

						output.append("\n");
						output.append("(");

						output.append(CharOps.repeat(
								' ',
								rootIndexDigitCount - IntOps.countDigits(realIndex)
						));
						output.append(realIndex);

						output.append("/");
						output.append(rootInstances.size());
						output.append(") ");

						output.append(displayName);
					}
				};

		Action1<String> childLogHandler =
				new Action1<String>() {
					@Override
					public void invoke(String arg) {
						output.append("\n");

						output.append(childInstanceRowPrefix);
						output.append(arg);
					}
				};

		// -- Log ------------------------------------

		int index = 0;

		// With no roots, only the header line is logged.
		for (IScope root : rootInstances) {
			debugOnly_logHierarchyFrom(
					root,
					index,
					0,
					rootLogHandler,
					childLogHandler,
					instanceToStringFunc
			);

			// Each root's subtree is logged as a separate entry, and the builder is emptied before
			// the next root.
			LOGGER.d(
					output.toString()
			);

			// ... Reset render for next iteration.
			output.setLength(0);

			index++;
		}

		//-- END --------------------------------------

	}
}
