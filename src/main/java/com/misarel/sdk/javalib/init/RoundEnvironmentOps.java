/*
 * Filters the elements of an annotation-processing round down to those whose runtime class can be
 * assigned to a requested Element subtype, and returns them as a new list in the set's iteration
 * order. One method starts from the elements carrying a given annotation, the other from the
 * round's root elements.
 */
package com.misarel.sdk.javalib.init;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Set;

import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.Element;

public final class RoundEnvironmentOps {
    private RoundEnvironmentOps() {
    }

    public static <T extends Element> Iterable<T> getAnnotatedElementsFrom(RoundEnvironment subject, Class<T> outputType, Class<? extends Annotation> annotationType) {
        ArrayList<T> result = new ArrayList<>();

        Set<? extends Element> elems = subject.getElementsAnnotatedWith(annotationType);
        for (Element elem: elems) {
            // The check is on the element object's implementation class, so asking for TypeElement
            // keeps only those elements whose concrete class implements TypeElement.
            if(outputType.isAssignableFrom(elem.getClass())) {
                // This unchecked cast is backed by the isAssignableFrom check above it.
                result.add((T) elem);
            }
        }

        return result;
    }

    public static <T extends Element> Iterable<T> getRootElementsFrom(RoundEnvironment subject, Class<T> outputType) {
        ArrayList<T> result = new ArrayList<>();

        // Same filter as above, applied to the round's root elements rather than to annotated
        // ones.
        Set<? extends Element> elems = subject.getRootElements();
        for (Element elem: elems) {
            if(outputType.isAssignableFrom(elem.getClass())) {
                result.add((T) elem);
            }
        }

        return result;
    }
}
