/*
 * Static helpers over java.lang.Class: superclass chains, readable class names, constructor and
 * modifier checks, reflective instantiation and checked casts. Hierarchy work starts from
 * __compileHierarchy_outputStartsWithRoot, whose root-first array compileHierarchyTowardsRoot
 * reverses and findFirstCommonSuperclass compares. Names come from __composeDisplayNameFor through
 * displayNameCache, which only composeDisplayNameFor reads, holding displayNameCache_syncLock
 * while it does.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import com.misarel.mx.java.miscUtil.OccurrenceCounter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public final class ClassOps
{
    public static final Func1<Class, String> GET_SIMPLE_NAME = new Func1<Class, String>()
    {
        @Override
        public String invoke(final Class arg) { return arg.getSimpleName(); }
    };

    /**
     * Keyed by class, with __composeDisplayNameFor supplied as the value function.
     */
    private static final LazyInitStrictHashtable<Class, String>
        displayNameCache = LazyInitStrictHashtable.newInstanceWithValueInitFunc(c -> __composeDisplayNameFor(c))
        ;
    /**
     * Held around each displayNameCache lookup, so concurrent callers go one at a time.
     */
    private static final Object displayNameCache_syncLock = new Object();

    private ClassOps() {}

    /**
     * Adds subject and each getSuperclass result until null, then reverses: Integer gives [Object,
     * Number, Integer], while an interface or primitive gives just itself.
     */
    private static Class[] __compileHierarchy_outputStartsWithRoot(final @NonNull Class subject)
    {
        if (subject == null) { throw new NullArgumentException("subject"); }

        final ArrayList<Class> builderList = new ArrayList<>();

        Class curClass = subject;
        while (true)
        {
            builderList.add(curClass);
            if ((curClass = curClass.getSuperclass()) == null) { break; }
        }
        final Class[] result = new Class[builderList.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = builderList.get(builderList.size() - 1 - i);
        }
        return result;
    }

    /**
     * Names the first non-anonymous class in arg's superclass chain and prefixes each enclosing
     * class with a dot, so a nested Outer.Inner, or an anonymous subclass of it, yields
     * "Outer.Inner".
     */
    private static String __composeDisplayNameFor (final Class arg)
    {
        if (arg == null) { throw new NullArgumentException("arg"); }

        String valueBuilder;
        Class nextSegmentSubject;

        final Class firstNonAnonymous = getFirstNonAnonymousInHierarchy(arg);

        // An anonymous class whose chain reaches Object directly, such as one implementing only an
        // interface, has no named type, so a placeholder is used and the enclosing chain starts
        // from arg itself.
        if (arg.isAnonymousClass() && (firstNonAnonymous == Object.class))
        {
            valueBuilder = "<UNIDENTIFIED ANONYMOUS CLASS>";
            nextSegmentSubject = arg.getEnclosingClass();
        }
        else
        {
            valueBuilder = firstNonAnonymous.getSimpleName();
            nextSegmentSubject = firstNonAnonymous.getEnclosingClass();
        }

        while (nextSegmentSubject != null)
        {
            valueBuilder = nextSegmentSubject.getSimpleName() + "." + valueBuilder;
            nextSegmentSubject = nextSegmentSubject.getEnclosingClass();
        }

        return valueBuilder;
    }

    @Nullable
    private static Constructor __getParameterlessConstructorNullable(final Class subject)
    {
        try
        {
            return subject.getConstructor();        //note: throws NoSuchMethodException if constructor does not exist
        }
        catch (final NoSuchMethodException e)
        {
            //everything normal, failed to retrieve parameterless constructor
            return null;
        }
    }

    /**
     * Subject first: Integer gives [Integer, Number, Object].
     */
    public static ArrayList<Class> compileHierarchyTowardsRoot(final @NonNull Class subject)
    {
        final Class[] segment = __compileHierarchy_outputStartsWithRoot(subject);

        final ArrayList<Class> builderList = new ArrayList<>();
        for (int i = 0; i < segment.length; i++)
        {
            builderList.add(segment[segment.length - 1 - i]);
        }

        return builderList;
    }

    /**
     * Rejects null before taking the lock, then returns displayNameCache's entry for arg.
     */
    public static String composeDisplayNameFor (final Class arg)
    {
        if (arg == null) { throw new NullArgumentException("arg"); }

        //synchronized to prevent potential thread collisions
        synchronized (displayNameCache_syncLock)
        {
            return displayNameCache.get(arg);
        }
    }

    /**
     * Appends " #" and the value that instanceCount.preIncrementCount returns for arg, e.g.
     * "Outer.Inner #3" for 3.
     */
    public static String composeDisplayNameWithInstanceNumberFor (final Class arg, final OccurrenceCounter<Class> instanceCount)
    {
        return composeDisplayNameFor(arg) + " #" + instanceCount.preIncrementCount(arg);
    }

    /**
     * Uses OccurrenceCounter.SharedClassInstanceCounter, the counter that DisplayName's INSTANCE
     * style also uses.
     */
    public static String composeDisplayNameWithInstanceNumberFor (final Class arg)
    {
        return composeDisplayNameWithInstanceNumberFor(arg, OccurrenceCounter.SharedClassInstanceCounter);
    }

    @PendingTests
    public static Class findFirstCommonSuperclass (final Class a, final Class b)
    {
        final Class[]
            aHierarchy = __compileHierarchy_outputStartsWithRoot(a)
            , bHierarchy = __compileHierarchy_outputStartsWithRoot(b)
            ;

        final int shortestLength = Math.min(aHierarchy.length, bHierarchy.length);

        // Interfaces and primitives are their own root; differing roots share only Object, or nothing for primitives.
        if (aHierarchy[0] != bHierarchy[0])
        {
            return (a.isPrimitive() || b.isPrimitive()) ? null : Object.class;
        }

        for (int i = 1; i < shortestLength; i++)
        {
            if (aHierarchy[i] != bHierarchy[i])
            {
                return aHierarchy[i - 1];
            }
        }
        return aHierarchy[shortestLength - 1];
    }

    @PendingTests
    public static <T> boolean genericEquals(final Class<? extends T> a, final Class<? extends T> b)
    {
        if (a == null) { throw new NullArgumentException("a"); }
        else if (b == null) { throw new NullArgumentException("b"); }

        if (!(a.isAssignableFrom(b)) && !(b.isAssignableFrom(a)))
        {
            throw new IllegalArgumentException("Either one or both of provided arguments is not derived from type-parameter 'T'.");
        }

        return a == b;
    }

    public static Class getFirstNonAnonymousInHierarchy(Class arg)
    {
        while (arg.isAnonymousClass())
        {
            arg = arg.getSuperclass();
        }
        return arg;
    }

    public static boolean hasParameterlessConstructor(final Class subject)
    {
        return __getParameterlessConstructorNullable(subject) != null;
    }

    public static boolean isAbstract(final Class subject)
    {
        if (subject == null) { throw new NullArgumentException("subject"); }

        return Modifier.isAbstract(subject.getModifiers());
    }

    @Deprecated
    public static boolean isAnnotationPresentInInheritedHierarchy(final Class evaluatedClass, final Class<? extends Annotation> targetedAnnotationClass)
    {
        return AnnotationOps.isPresent(targetedAnnotationClass, evaluatedClass, true);
    }

    /**
     * Reads like target = subject: isAssignableAs(Number.class, Integer.class) is true, the
     * reverse false.
     */
    public static boolean isAssignableAs (final Class<?> targetType, final Class subjectType)
    {
        return targetType.isAssignableFrom(subjectType);
    }
    public static boolean isAssignableAs (final Class<?> targetType, final Object subject)
    {
        if (subject == null) { throw new NullArgumentException("subject"); }
        return isAssignableAs(targetType, subject.getClass());
    }

    @PendingTests
    public static boolean isInstantiateableWithoutArgs(final Class subject)
    {
        if (subject == null) { throw new NullArgumentException("subject"); }

        if (subject.isInterface()) { return false; }
        if (isAbstract(subject)) { return false; }
        if (!(hasParameterlessConstructor(subject))) { return false; }

        return true;    //default scenario == true
    }

    public static boolean isPublic(final Class subject)
    {
        if (subject == null) { throw new NullArgumentException("subject"); }

        return Modifier.isPublic(subject.getModifiers());
    }

    /**
     * Runs the no-argument constructor; both checked reflection exceptions are rethrown as
     * RuntimeException with the caught one as cause.
     */
    public static <T> T newInstanceOf(final Class<? extends T> arg)
    {
        try
        {
            return arg.newInstance();
        }
        catch (final InstantiationException e)
        {
            throw new RuntimeException(e);
        }
        catch (final IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    @Nullable
    public static <T> T tryCast(@NonNull final Object arg)
    {
        if (arg == null) { throw new NullArgumentException("arg"); }

        return (T)arg;
    }
    @Deprecated
    @Nullable
    public static <T> T tryCastNullable(@Nullable final Object arg)
    {
        return arg != null ? tryCast(arg) : null;
    }

    @Nullable
    public static <T> T tryCastNullableTo(final Class<T> type, @Nullable final Object ref)
    {
        return ref != null ? tryCastTo(type, ref) : null;
    }

    @Nullable
    public static <T> T tryCastTo(final Class<T> type, @NonNull final Object ref)
    {
        if (type == null) { throw new NullArgumentException("type"); }
        else if (ref == null) { throw new NullArgumentException("ref"); }

        if (type.isAssignableFrom(ref.getClass()))
        {
            return type.cast(ref);
        }
        else
        {
            return null;
        }
    }

    /**
     * resultHandler runs only when the cast succeeds.
     */
    public static <T> void tryCastTo(final Class<T> type, @NonNull final Object ref, final Action1<T> resultHandler)
    {
        final T value = tryCastTo(type, ref);
        if (value != null)
        {
            resultHandler.invoke(value);
        }
    }

    @Nullable
    @PendingTests
    public static <T> Class<T> tryGetForName(final String className)
    {
        try
        {
            return (Class<T>)Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }
}
