/*
 * Static helpers for the library's Action and Action1 callbacks. They cover null-safe invocation,
 * running several actions or one action with several arguments in order, merging two optional
 * actions into one, and splitting an argument array into batches. They also read an Action1
 * implementation's type argument by reflection, pairing each implemented interface with its
 * generic form by index.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.extension.ActionRef;
import com.misarel.mx.java.elements.extension.ActionRef1;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.UnexpectedScenarioException;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings("unused")
public final class ActionOps
{
    private ActionOps() { }

    /**
     * Returns true when an interface declared directly on the subject's class is assignable to
     * Action1 and carries type arguments, such as a class implementing Action1<String>.
     * Superclasses' interfaces are not examined.
     */
    public static boolean canDetermineGenericTypeParamOf(Action1 subject) {
        if (subject == null)
            throw new NullArgumentException("subject");

        Class subjectClass = subject.getClass();
        Class[] interfaces = subjectClass.getInterfaces();
        for (int i = 0; i < interfaces.length; i++)
        {
            boolean isBinary = Action1.class.isAssignableFrom(interfaces[i]);
            if (!isBinary) continue;

            // getInterfaces and getGenericInterfaces list interfaces in the same declaration
            // order, so index i names the same interface in both.
            boolean isHopefullyParamized
                = ParameterizedType.class.isAssignableFrom(
                    subjectClass.getGenericInterfaces()[i].getClass());

            if (isHopefullyParamized) return true;
        }
        return false;
    }

    @Nullable
    public static Action combine(@Nullable Action first, @Nullable Action second) {
        // BoolComparison classifies the pair of non-null flags, so when one argument is null the
        // other action is returned unchanged and no wrapper is allocated.
        switch(BoolComparison.evaluate(first != null, second != null)) {
            case NEITHER: return null;
            case A: return first;
            case B: return second;
            // The merged action runs first to completion before second; if first throws, second
            // does not run.
            case AB: return () -> {
                first.invoke();
                second.invoke();
            };
            default: throw new UnexpectedScenarioException();
        }
    }

    @PendingTests @Deprecated
    public static <T> Class<T> forceGetGenericTypeParam(Action1<T> subject) {
        if (subject == null)
            throw new NullArgumentException("subject");

        final Action1<T> workingSubject;

        // The substitute's type argument is the T variable itself, not a Class, so it gives null.
        if (canDetermineGenericTypeParamOf(subject))
            workingSubject = subject;
        else workingSubject = new Action1<T>()
        {
            @Override public void invoke(T arg) { }
        };

        return tryGetGenericTypeParamOf(workingSubject);
    }

    public static void invokeAll(Iterable<Action> instances) {
        for (final Action iii : instances) iii.invoke();
    }

    public static void invokeAll(Action... instances) {
        for (final Action iii : instances) iii.invoke();
    }

    /**
     * The collection is cleared only after every action has run; if one throws, the clear is
     * skipped and all actions remain in the collection.
     */
    public static void invokeAllThenClear(Collection<Action> instances) {
        invokeAll(instances);
        instances.clear();
    }

    public static void invokeNullSafe(@Nullable final Action instance) {
        if (instance != null) instance.invoke();
    }

    public static void invokeNullSafe(@Nullable final ActionRef target) {
        if (target != null) invokeNullSafe(target.value());
    }

    public static <T> void invokeNullSafe(@Nullable final Action1<T> instance, final T arg) {
        if (instance != null) instance.invoke(arg);
    }

    public static <T> void invokeNullSafe(@Nullable final ActionRef1<T> target, final T arg)
    {
        if (target != null)
            invokeNullSafe(target.value(), arg);
    }

    public static <T> void invokeSequentially(final Action1<T>[] instances, T arg) {
        for (int i = 0; i < instances.length; i++)
        instances[i].invoke(arg);
    }

    public static <T> void invokeSequentially(final Iterable<Action1<T>> instances, T arg) {
        for (final Action1<T> iii : instances) iii.invoke(arg);
    }

    public static <T> void invokeSequentially(final Action1<T> target, final T firstArg,
        final T secondArg, final T... additionalArgs)
    {
        target.invoke(firstArg);
        target.invoke(secondArg);
        for (int i = 0; i < additionalArgs.length; i++)
        target.invoke(additionalArgs[i]);
    }

    public static <T> void invokeSequentiallyWithArg(T arg, Action1<T> first, Action1<T> second,
        Action1<T>... additional)
    {
        first.invoke(arg);
        second.invoke(arg);
        invokeSequentially(additional, arg);
    }

    /**
     * Partitions the input args and invokes the consumer once per partition.
     */
    @PendingTests
    public static <T>void invokeWithArgBatches(Class<T> argClass, Action1<Iterable<T>> consumer,
        T[] args, int maxBatchSize)
    {
        // Values below 1 are rejected; a limit of 1 gives one consumer call per element.
        if (maxBatchSize < 1)
            throw new ArgumentOutOfBoundsException("maxBatchSize");

        int nInCurrentBatch = 0;
        ArrayList<T> workingBatch = new ArrayList<>();
        for (T iii : args) {
            workingBatch.add(iii);
            nInCurrentBatch++;

            // Example: five args with maxBatchSize 2 call the consumer with [a, b], then [c, d],
            // then the leftover [e] after the loop. The same ArrayList is reused and cleared after
            // each call, so a consumer that keeps the Iterable will see its contents change.
            if (nInCurrentBatch < maxBatchSize) continue;
            consumer.invoke(workingBatch);
            workingBatch.clear();
            nInCurrentBatch = 0;
        }
        // Flushes a final partial batch; an empty args array makes no call at all.
        if (!workingBatch.isEmpty())
            consumer.invoke(workingBatch);
    }

    @Nullable
    public static Class tryGetGenericTypeParamOf(Action1 subject) {
        if (subject == null)
            throw new NullArgumentException("subject");

        Class subjectClass = subject.getClass();
        Class[] interfaces = subjectClass.getInterfaces();
        for (int i = 0; i < interfaces.length; i++)
        {
            boolean isBinary = Action1.class.isAssignableFrom(interfaces[i]);
            if (!isBinary) continue;

            Type untypedPossibility = subjectClass.getGenericInterfaces()[i];
            ParameterizedType hopefullyParamized
                = ClassOps.tryCastTo(ParameterizedType.class, untypedPossibility);

            // A parameterized or variable type argument is no plain class, so it gives null.
            if (hopefullyParamized != null)
                return ClassOps.tryCastTo(Class.class, hopefullyParamized.getActualTypeArguments()[0]);
        }
        return null;
    }

    /**
     * The merged action iterates instances each time it is invoked, not when combine is called, so
     * later changes to the iterable affect later calls.
     */
    public static <T> Action1<T> combine(final Iterable<Action1<T>> instances) {
        return new Action1<T>()
        {
            @Override public final void invoke(T arg) {
                invokeSequentially(instances, arg);
            }
        };
    }

    @Nullable
    public static <T> Action1<T> combine(@Nullable Action1<T> first, @Nullable Action1<T> second)
    {
        // Same pairing rules as the Action overload: a null side yields the other action
        // unchanged, and two non-null actions run in order with the same argument.
        switch(BoolComparison.evaluate(first != null, second != null)) {
            case NEITHER: return null;
            case A: return first;
            case B: return second;
            case AB: return arg -> {
                first.invoke(arg);
                second.invoke(arg);
            };
            default: throw new UnexpectedScenarioException();
        }
    }
}
