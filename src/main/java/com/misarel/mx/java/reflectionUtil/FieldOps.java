/*
 * Reads and writes fields by name through reflection, private ones included. getValueFrom finds
 * the field by walking up the class hierarchy, while setValueOf looks only at the class it is
 * given. Both temporarily force the field accessible and restore the previous flag in finally. A
 * missing field or an access failure goes to an optional callback, or is rethrown wrapped in a
 * RuntimeException when no callback is given.
 */
package com.misarel.mx.java.reflectionUtil;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.lang.reflect.Field;

import org.apache.commons.lang3.reflect.FieldUtils;

public final class FieldOps {
    private FieldOps() {}

    /**
     * Tries getDeclaredField on each class from iClass upward, so private fields of base classes
     * are found, and a subclass field hides a base field with the same name. Once Object has been
     * checked, or when getSuperclass returns null (for example for an interface), iClass becomes
     * null and the loop stops. For example, a field declared in a grandparent is found on the
     * third pass.
     */
    public static Field findDeclaredFieldInClassHierarchy(Class iClass, String sFieldName) throws NoSuchFieldException {
        Field field;
        // NOTE Look for field in class-hierarchy, including base-classes.
        field = null;
        do {
            try { field = iClass.getDeclaredField(sFieldName); }
            catch(NoSuchFieldException e) { iClass = iClass != Object.class ? iClass.getSuperclass() : null; }
        } while(null == field && null != iClass);
        if(null == field) { throw new NoSuchFieldException(sFieldName); }
        return field;
    }

    /**
     * Each name is read from the result of the previous read, with access forced: ("a", "b")
     * yields target.a.b. An empty list returns oTarget unchanged.
     */
    public static <T> T getNestedValue(Object oTarget, String... arrNestedFieldNames) throws ReflectiveOperationException {
        for(String sFieldName : arrNestedFieldNames) {
            oTarget = FieldUtils.readField(oTarget, sFieldName, true);
        }
        return (T) oTarget;
    }

    //region[FEAT] (Reflection): Private Field Value Access.
    public static <TTarget, TField> TField getValueFrom(Class<? super TTarget> targetTypeInfo, @Nullable TTarget target, String fieldName, @Nullable Action1<Exception> onExceptionOrNull) {
        try {
            // target may be null when the field is static, because Field.get ignores the object
            // for static fields.
            Field field = findDeclaredFieldInClassHierarchy(targetTypeInfo, fieldName);
            boolean fieldAccessible = field.isAccessible();
            field.setAccessible(true);
            try {
                //! Possible NullPointerException:
                Object fieldValue = field.get(target);
                // The cast is unchecked, so a wrong TField fails later, at the caller's
                // assignment.
                return fieldValue == null ? null : (TField) fieldValue;
            } finally {
                field.setAccessible(fieldAccessible);
            }
        } catch(NoSuchFieldException | IllegalAccessException e) {
            // With a callback the method returns null after reporting. A null result therefore
            // means either a null field value or a handled failure.
            if(onExceptionOrNull == null) {
                throw new RuntimeException(e);
            }
            onExceptionOrNull.invoke(e);
            return null;
        }
    }

    @Deprecated/* Use getValueFrom(targetTypeInfo, target, fieldName). */
    public static <T> T getValueFrom__legacy(Object target, String fieldName) {
        try {
            Class cls = target.getClass();
            // getField finds public fields only, inherited public ones included, so private fields
            // are not reachable this way.
            Field field = cls.getField(fieldName);
            return (T) field.get(target);
        } catch(NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch(IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T, U> void setValueOf(Class<T> targetTypeInfo, T target, String fieldName, U fieldValue, @Nullable Action1<Exception> onExceptionOrNull) {
        try {
            Class c = targetTypeInfo;
            // Only fields declared directly on targetTypeInfo are found, so an inherited field
            // ends in NoSuchFieldException here.
            Field field = c.getDeclaredField(fieldName);
            boolean fieldAccessible = field.isAccessible();
            field.setAccessible(true);
            try {
                field.set(target, fieldValue);
            } finally {
                field.setAccessible(fieldAccessible);
            }
        } catch(NoSuchFieldException e) {
            // With a callback, a failed set returns silently and leaves the field unchanged.
            if(onExceptionOrNull == null)
                { throw new RuntimeException(e); }
            else
                { onExceptionOrNull.invoke(e); }
        } catch(IllegalAccessException e) {
            if(onExceptionOrNull == null)
                {  throw new RuntimeException(e); }
            else
                { onExceptionOrNull.invoke(e); }
        }
    }

    /**
     * With no callback, a missing or inaccessible field always surfaces as a RuntimeException.
     */
    public static <TTarget, TField> TField getValueFrom(final Class<? super TTarget> targetTypeInfo, final @Nullable TTarget target, final String fieldName) {
        return getValueFrom(targetTypeInfo, target, fieldName, null);
    }

    public static <TField> TField getValueFrom(@NonNull Object target, String fieldName, @Nullable Action1<Exception> onExceptionOrNull) {
        // The lookup starts at the runtime class of target, so fields of its most-derived type are
        // found first.
        return getValueFrom((Class<Object>) target.getClass(), target, fieldName, onExceptionOrNull);
    }

    public static <TField> TField getValueFrom(@NonNull Object target, String fieldName) {
        return getValueFrom((Class<Object>) target.getClass(), target, fieldName, null);
    }
    //endregion
}
