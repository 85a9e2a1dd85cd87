/*
 * An ArrayAdapter that inflates a fresh item layout for every position and then runs a list of
 * view modifiers on it. Each modifier finds a child view by id and passes it, with that position's
 * element, to a handler. The nested Constructor gathers the context, layout id, elements and
 * modifiers. It copies the modifier list when it builds the adapter. Adapter positions index
 * directly into the stored element array.
 */
package com.misarel.mx.android.uiUtil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func;

import java.util.ArrayList;

public final class ConfigurableArrayAdapter<T> extends ArrayAdapter<T> {
    /**
     * Inflates a new item view from the layout id; it is called on every getView.
     */
    private final Func<View> delegatedInstantiateView;
    private final Iterable<ViewMod<?, T>> viewMods;
    /**
     * The same array given to ArrayAdapter, read directly by position in getView.
     */
    private final T[] elements;

    private ConfigurableArrayAdapter(@NonNull final Context context,
                                     @LayoutRes final int elementLayoutId,
                                     @NonNull final Iterable<ViewMod<?, T>> viewMods,
                                     @NonNull final T[] elements) {
        super(context, elementLayoutId, elements);

        this.delegatedInstantiateView = new Func<View>() {
            public View invoke() {
                return ContextOps.inflateFrom(context, elementLayoutId);
            }
        };
        this.viewMods = viewMods;
        this.elements = elements;
    }

    @Override
    @NonNull
    public View getView(final int position,
                        @Nullable final View convertView,
                        @NonNull final ViewGroup parent) {
        // convertView is ignored, so every call inflates a new view. The modifiers run in the
        // order they were added.
        final View instantiatedView = delegatedInstantiateView.invoke();
        for (final ViewMod<?, T> viewMod : viewMods) {
            viewMod.applyTo(instantiatedView, elements[position]);
        }
        return instantiatedView;
    }

    /**
     * instantiate does no validation, so the context, layout id and elements must all be set
     * first.
     */
    public final static class Constructor<T> {
        @NonNull
        private Context context;
        @LayoutRes
        private int elementLayoutId;
        @NonNull
        private T[] elements;
        @NonNull
        private final ArrayList<ViewMod<?, T>> viewMods = new ArrayList<>();

        public Constructor() {
        }

        @NonNull
        public <TView extends View> Constructor<T> addViewMod(@IdRes final int viewId,
                                                              @NonNull final Class<TView> viewType,
                                                              @NonNull final Action2<TView, T> handler) {
            // viewType is used only to infer TView for the handler and is not stored.
            viewMods.add(new ViewMod<>(viewId, handler));
            return this;
        }

        @NonNull
        public ConfigurableArrayAdapter<T> instantiate() {
            // The modifier list is copied, so addViewMod calls after instantiate do not change an
            // adapter that has already been built.
            return new ConfigurableArrayAdapter<>(
                    context,
                    elementLayoutId,
                    new ArrayList<>(viewMods),
                    elements);
        }

        @NonNull
        public Constructor<T> setContext(@NonNull final Context value) {
            this.context = value;
            return this;
        }

        @NonNull
        public Constructor<T> setElementLayoutId(@LayoutRes final int value) {
            this.elementLayoutId = value;
            return this;
        }

        @NonNull
        public Constructor<T> setElements(@NonNull final T[] value) {
            this.elements = value;
            return this;
        }

        @NonNull
        public Constructor<T> setElements(@NonNull final Iterable<T> items,
                                          @NonNull final Class<T> tClass) {
            // Materializes the iterable into an ArrayList, then into a T[] created from tClass.
            return setElements(CollectionOps.toArray(IterableOps.toArrayList(items), tClass));
        }
    }

    private static final class ViewMod<TView extends View, T> {
        @IdRes
        private final int viewId;

        @NonNull
        private final Action2<TView, T> handler;

        public ViewMod(@IdRes final int viewId,
                       @NonNull final Action2<TView, T> handler) {
            this.viewId = viewId;
            this.handler = handler;
        }

        @SuppressWarnings("unchecked")
        public void applyTo(@NonNull final View elementView,
                            @NonNull final T element) {
            // The generic cast is unchecked. A view whose class does not match the declared type
            // fails with ClassCastException inside the handler, not at this line.
            final TView viewToMod = (TView) ViewOps.findViewFrom(elementView, viewId);
            handler.invoke(viewToMod, element);
        }
    }
}
