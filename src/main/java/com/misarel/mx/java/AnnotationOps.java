/*
 * Looks up a class-level annotation on a class, or on an object's runtime class, optionally
 * climbing the superclass chain. Both overload pairs share the same loop: check the current class,
 * step to its superclass, and repeat only while lookInSuperclasses is set and a superclass
 * remains.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.lang.annotation.Annotation;

@SuppressWarnings("SimplifiableIfStatement")
public final class AnnotationOps
{
    private static final boolean OPTIMIZE = true;

    private AnnotationOps() { }

    public static boolean isPresent(Class<? extends Annotation> annotationType,
        Class subjectType, boolean lookInSuperclasses)
    {
        if (annotationType == null)
            throw new NullArgumentException("annotationType");
        else if (subjectType == null)
            throw new NullArgumentException("subjectType");
        else do
        {
            // The do-while always checks subjectType itself once, and with lookInSuperclasses
            // false it stops after that. The walk ends when getSuperclass returns null, as it does
            // for Object and for interfaces. isAnnotationPresent already reports @Inherited
            // annotations on subclasses, so the climb matters for annotations without @Inherited.
            if (subjectType.isAnnotationPresent(annotationType)) return true;
            subjectType = subjectType.getSuperclass();
        }
        while (subjectType != null & lookInSuperclasses);
        return false;
    }

    @Nullable
    @PendingTests
    public static <T extends Annotation> T tryGet(Class<T> annotationType,
        Class subjectType, boolean lookInSuperclasses)
    {
        if (annotationType == null)
            throw new NullArgumentException("annotationType");
        else if (subjectType == null)
            throw new NullArgumentException("subjectType");
        else do
        {
            if (subjectType.isAnnotationPresent(annotationType))
                return annotationType.cast(subjectType.getAnnotation(annotationType));

            subjectType = subjectType.getSuperclass();
        }
        while (subjectType != null & lookInSuperclasses);
        return null;
    }

    public static boolean isPresent(Class<? extends Annotation> annotationType, Object subject,
        boolean lookInSuperclasses)
    {
        if (subject == null)
            throw new NullArgumentException("subject");
        else return isPresent(annotationType, subject.getClass(), lookInSuperclasses);
    }

    @Nullable
    public static <T extends Annotation> T tryGet(Class<T> annotationType, Object subject,
        boolean lookInSuperclasses)
    {
        if (subject == null)
            throw new NullArgumentException("subject");
        else return tryGet(annotationType, subject.getClass(), lookInSuperclasses);
    }
}
