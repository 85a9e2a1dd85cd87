/*
 * Filters a type element's directly enclosed elements down to those whose runtime class is
 * assignable to the requested Element subtype, returning them in enclosure order.
 */
package com.misarel.annotationprocessors.util;

import java.util.ArrayList;

import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

public final class TypeElementOps {
	private TypeElementOps() {}
	
	public static <T extends Element> Iterable<T> getEnclosedElementsFrom(TypeElement subject, Class<T> elementType) {
		ArrayList<T> result = new ArrayList<>();
		
		for (Element e : subject.getEnclosedElements()) {
			// The check is on the element object's own class, so any implementation class of the
			// requested interface matches.
			if (elementType.isAssignableFrom(e.getClass())) {
				@SuppressWarnings("unchecked")
				T eT = (T) e;
				result.add(eT);
			}
		}
		
		return result;
	}
}
