/*
 * Converts between JSONArray and Java collections by applying caller-supplied functions to each
 * element, with an optional predicate that picks which elements are converted. The two deserialize
 * forms differ in what the callback gets: the element object, with JSONException sent to an
 * optional handler, or the array and index, leaving the reading to the callback. The two serialize
 * forms differ in output: one puts each function result into a new array, the other lets a handler
 * write into the array directly. Each form keeps source order and returns a new ArrayList or
 * JSONArray.
 */
package com.misarel.mx.android.serializationUtil;

import androidx.annotation.Nullable;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.elements.primitive.Func2;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public final class JSONOps {
    private JSONOps() {
    }

    // region ---- De-serialization
    @PendingTests
    public static <T> Iterable<T> deserializeFromArray(
            final JSONArray elements,
            @Nullable final Func1<Object, Boolean> elementDeserializationConditionFunc,
            final Func1<Object, T> elementDeserializationFunc,
            @Nullable final Action1<JSONException> jsonExceptionHandler) {
        // Fails with NullPointerException naming the argument; the condition function and the
        // exception handler may be null.
        Objects.requireNonNull(elements, "elements");
        Objects.requireNonNull(elementDeserializationFunc, "elementDeserializationFunc");

        final ArrayList<T> output = new ArrayList<>();

        // The null check on the condition is done once, before the loop, so there are two separate
        // loops.
        if (elementDeserializationConditionFunc != null) {
            for (int i = 0; i < elements.length(); ++i)
                try {
                    // JSONArray.get throws JSONException when the entry at i is null.
                    final Object element = elements.get(i);
                    // The Boolean result is unboxed, so a condition returning null throws
                    // NullPointerException.
                    if (elementDeserializationConditionFunc.invoke(element))
                        output.add(elementDeserializationFunc.invoke(element));
                } catch (final JSONException ex) {
                    // With no handler, the exception is wrapped and rethrown, ending the loop and
                    // dropping the partial output; with a handler, the element is skipped and the
                    // loop goes on.
                    if (jsonExceptionHandler == null)
                        throw new RuntimeException(ex);

                    jsonExceptionHandler.invoke(ex);
                }
        } else {
            for (int i = 0; i < elements.length(); ++i)
                try {
                    // Without a condition, every element is passed to the function, and failures
                    // are handled the same way as above.
                    output.add(elementDeserializationFunc.invoke(elements.get(i)));
                } catch (final JSONException ex) {
                    if (jsonExceptionHandler == null)
                        throw new RuntimeException(ex);

                    jsonExceptionHandler.invoke(ex);
                }
        }

        return output;
    }

    @PendingTests
    public static <T> Iterable<T> deserializeFromArray(
            final JSONArray elements,
            @Nullable final Func2<JSONArray, Integer, Boolean> elementDeserializationConditionFunc,
            final Func2<JSONArray, Integer, T> elementDeserializationFunc) {
        // This overload catches no JSONException; the callbacks read elements[i] themselves, and
        // whatever they throw propagates.
        Objects.requireNonNull(elements, "elements");
        Objects.requireNonNull(elementDeserializationFunc, "elementDeserializationFunc");

        final ArrayList<T> output = new ArrayList<>();

        if (elementDeserializationConditionFunc != null) {
            // Indices run from 0 to length minus 1, so callbacks always get an index inside the
            // array.
            for (int i = 0; i < elements.length(); ++i)
                if (elementDeserializationConditionFunc.invoke(elements, i))
                    output.add(elementDeserializationFunc.invoke(elements, i));
        } else {
            for (int i = 0; i < elements.length(); ++i)
                output.add(elementDeserializationFunc.invoke(elements, i));
        }

        return output;
    }
    // endregion

    // --------------------------------------------------------------------------------

    // region ---- Serialization
    @PendingTests
    public static <T> JSONArray serializeToArray(
            final Iterable<T> elements,
            @Nullable final Func1<T, Boolean> elementSerializationConditionFunc,
            final Func1<T, Object> elementSerializationFunc) {
        // Fails with NullPointerException naming the argument; only the condition function may be
        // null.
        Objects.requireNonNull(elements, "elements");
        Objects.requireNonNull(elementSerializationFunc, "elementSerializationFunc");

        // Starts empty, so an empty iterable yields an empty array.
        final JSONArray output = new JSONArray();

        if (elementSerializationConditionFunc != null) {
            // Elements rejected by the condition are left out, so the output can be shorter than
            // the input.
            for (final T element : elements)
                if (elementSerializationConditionFunc.invoke(element))
                    output.put(elementSerializationFunc.invoke(element));
        } else {
            for (final T element : elements)
                output.put(elementSerializationFunc.invoke(element));
        }

        return output;
    }

    /**
     * The handler writes into output itself and may put any number of values for each element.
     */
    @PendingTests
    public static <T> JSONArray serializeToArray(
            final Iterable<T> elements,
            @Nullable final Func1<T, Boolean> elementSerializationConditionFunc,
            final Action2<JSONArray, T> elementSerializationHandler) {
        // Only the condition function may be null here.
        Objects.requireNonNull(elements, "elements");
        Objects.requireNonNull(elementSerializationHandler, "elementSerializationHandler");

        final JSONArray output = new JSONArray();

        if (elementSerializationConditionFunc != null) {
            for (final T element : elements)
                if (elementSerializationConditionFunc.invoke(element))
                    elementSerializationHandler.invoke(output, element);
        } else {
            for (final T element : elements)
                elementSerializationHandler.invoke(output, element);
        }

        return output;
    }
    // endregion
}
