package com.misarel.mx.android.uiUtil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.BoolComparison;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.LazyInit;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.FailsafeException;

import java.util.ArrayList;
import java.util.LinkedList;

public final class LazyInitConfigurableArrayAdapter<T> extends ArrayAdapter<T> {

	//region --- Members ---

	/**
	 * <p>
	 *     A list of {@link LazyInit lazy-init} caches of
	 *      {@link #getView(int, View, ViewGroup) element views}, associated in an index-to-index
	 *      basis with the elements array.
	 * </p>
	 */
	private final LinkedList<LazyInit<View>> elementViews;

	//endregion

	//region --- Constructor ---

	private LazyInitConfigurableArrayAdapter(
		final Context context,
		@Nullable final ViewGroup parent,
		@Nullable final Boolean attachToRoot,
		@LayoutRes final int elementLayoutId,
		final Iterable<ViewMod<?, T>> viewMods,
		final T[] elements
	) {

		super(context, elementLayoutId, elements);

		final Func<View> elementViewsInflater;
		// parent and attachToRoot must be given together or both omitted; supplying only one is
		// rejected.
		switch (BoolComparison.evaluate(parent != null, attachToRoot != null)) {

			case AB:
				elementViewsInflater = new Func<View>() {
					@Override public View invoke() {
						return ContextOps.inflateFrom(context, elementLayoutId, parent, attachToRoot);
					}
				};
				break;

			case NEITHER:
				elementViewsInflater = new Func<View>() {
					@Override public View invoke() {
						return ContextOps.inflateFrom(context, elementLayoutId);
					}
				};
				break;

			case A:
			case B:
				throw new IllegalArgumentException("(parent == null) != (attachToRoot == null)");

			default:
				// Unreachable for two booleans, which fall into the cases above.
				throw new FailsafeException();

		}

		// One lazy slot per element by index, so views are inflated only when first requested and
		// then reused.
		elementViews = new LinkedList<>();

		for (int i=0; i < elements.length; i++) {

			// Copied to a final local so each LazyInit captures its own index, not the changing
			// loop variable.
			final int pos = i;
			final Func<View> funcRef = elementViewsInflater;

			elementViews.addLast(
					new LazyInit<View>() {
						@Override protected View onInitialize() {

							// Every mod runs once on the freshly inflated view, in the order they
							// were added.
							final View view = funcRef.invoke();
							for (final ViewMod<?, T> mod : viewMods) {
								mod.applyTo(view, elements[pos]);
							}

							return view;

						}
					}
			);

		}

	}

	//endregion

	//region --- Overridden techniques ---

	@Override public View getView(int position, View convertView, ViewGroup parent) {

		// The view provided to convertView is discarded since it is inherently referenced by
		// the cached LazyInit at correspondent position.
		return elementViews.get(position).get();

	}

	//endregion

	//region --- Sub type definition(s) ---

	public static final class Constructor<T> {

		//region --- Members ---

		/** The {@link Context}; must not be null. */
		private Context context;

		/** The {@link ViewGroup} to use as parent; may be {@code null} for relying on lone inflaters. */
		@Nullable private ViewGroup parent;

		/** The value used for the {@code attachToRoot} argument in {@link android.view.LayoutInflater#inflate(int, ViewGroup, boolean) inflate(int, ViewGroup, boolean)}. */
		@Nullable private Boolean attachToRoot;

		/** The {@link LayoutRes layout res-ID} of elements. */
		@LayoutRes private int elementLayoutId;

		/**
		 * instantiate passes a copy, so mods added afterwards do not affect adapters already
		 * built.
		 */
		private final ArrayList<ViewMod<?, T>> viewMods = new ArrayList<ViewMod<?, T>>();

		private T[] elements;

		//endregion

		//region --- Public methods ---

		@Deprecated
		public <TView extends View> Constructor<T> addViewMod(
				@IdRes @Nullable Integer viewId,
				Class<TView> viewType,
				Action2<TView, T> handler
		) {
			// The viewType argument is ignored; the view cast rests on the handler's generic type
			// alone.
			viewMods.add(new ViewMod<>(viewId, handler));
			return this;
		}

		public <TView extends View> Constructor<T> addViewMod(
				@IdRes @Nullable Integer viewId,
				Action2<TView, T> handler
		) {
			viewMods.add(new ViewMod<>(viewId, handler));
			return this;
		}

		@Deprecated
		public Constructor<T> attachToRoot(@Nullable Boolean arg) {
			attachToRoot = arg;
			return this;
		}

		/**
		 * Context, layout id and elements must be set first; a null elements array fails in the
		 * adapter constructor.
		 */
		public LazyInitConfigurableArrayAdapter<T> instantiate() {
			return new LazyInitConfigurableArrayAdapter<>(
				context, parent, attachToRoot, elementLayoutId, new ArrayList<ViewMod<?, T>>(viewMods), elements
			);
		}

		public Constructor<T> setContext(Context arg) {
			context = arg;
			return this;
		}

		public Constructor<T> setElementLayoutId(@LayoutRes int arg) {
			elementLayoutId = arg;
			return this;
		}

		public Constructor<T> setElements(T[] arg) {
			elements = arg;
			return this;
		}

		/**
		 * Copies the iterable into an array of valueClass, as generic arrays cannot be created
		 * directly.
		 */
		public Constructor<T> setElements(Iterable<T> arg, Class<T> valueClass) {
			return setElements(
				CollectionOps.toArray(
					IterableOps.toArrayList(arg), valueClass
				)
			);
		}

		@Deprecated
		public Constructor<T> setParent(@Nullable ViewGroup arg) {
			parent = arg;
			return this;
		}

		//endregion

	}

	protected static final class ViewMod<TView extends View, T> {

		//region --- Members ---

		/** The {@link IdRes id} of the target {@link View}; may be {@code null} to reference root view itself. */
		@IdRes @Nullable private final Integer viewId;

		/** The handler of this View-modifier. */
		private final Action2<TView, T> handler;

		//endregion

		//region --- Constructor ---

		public ViewMod(@IdRes @Nullable Integer viewId, Action2<TView, T> handler) {
			this.viewId = viewId;
			this.handler = handler;
		}

		//endregion

		//region --- Public methods ---

		@SuppressWarnings("unchecked")
		public void applyTo(View elementView, T element) {

			// Unchecked cast: a view id whose view is not a TView fails when the handler uses it.
			// A null id targets the root element view.
			final TView view = (TView)(
				viewId != null ?
					ViewOps.findViewFrom(elementView, viewId) : elementView
			);

			handler.invoke(view, element);

		}

		//endregion --- Public methods ---

	}

	//endregion

}
