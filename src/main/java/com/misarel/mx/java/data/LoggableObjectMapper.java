/*
 * Configures a Jackson mapper whose output is opt-in: only members that carry the Loggable
 * annotation are serialised. Output is indented, and objects with no such members produce an empty
 * object instead of an error.
 */
package com.misarel.mx.java.data;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

public
class
LoggableObjectMapper
	extends ObjectMapper
{
	public LoggableObjectMapper ()
	{
		enable (SerializationFeature.INDENT_OUTPUT);
		configure (SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

		setAnnotationIntrospector (new JacksonAnnotationIntrospector()
		{
			@Override
			public PropertyName findNameForSerialization (Annotated annotated)
			{
				Loggable loggable = _findAnnotation (annotated, Loggable.class);

				// The annotation's value is used as the serialised property name; returning null
				// gives no explicit name.
				return loggable != null ? PropertyName.construct(loggable.value()) : null;
			}

			@Override
			public boolean hasIgnoreMarker (AnnotatedMember member)
			{
				// logged content is omitted by default, explicit marker (Loggable anno) triggers output
				return _findAnnotation (member, Loggable.class) == null;
			}
		});
	}
}
