package com.misarel.sdk.androidlib.ipc;

import android.content.Intent;

import androidx.annotation.CallSuper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Interface representing a serializable class that, once it is deserialized or
 * serialized, can contain heavy components (e.g. a bitmap) that would cause the
 * parent objet to be too large for the IPC communication. When that is the case,
 * these heavy components should be pulled out and should be taken care of
 * separately.
 *
 * See the following methods:
 * * {@link MisarelIpcIntentSerializable#serializeComponents(SerializedComponentHandler)}
 * * {@link MisarelIpcIntentSerializable#deserializeComponentsFrom(Intent, String)}
 *
 */
public interface MisarelIpcIntentSerializable {

	//
	//
	//
	// 0. Classes
	// --- --- --- ---

	// --- Exceptions

	public final class DeserializationException extends RuntimeException {

		/**
		 * Wraps the checked JSON exception so callers need not declare it; the original is kept as
		 * the cause.
		 */
		public DeserializationException(Exception originalException) {
			super(originalException);
		}

	}

	public final class SerializationException extends RuntimeException {

		public SerializationException(Exception originalException) {
			super(originalException);
		}

	}


	// --- Handler declarations

	public interface DeserializationResultHandler<T extends MisarelIpcIntentSerializable> {

		/**
		 * Method invoked if the deserialization succeeds.
		 *
		 * @param deserializedObject The deserialized object.
		 */
		void onSuccessful(T deserializedObject);

	}

	/**
	 * Receives heavy parts of an object so they travel as separate Intent extras beside the JSON,
	 * keyed by a postfix.
	 */
	public interface SerializedComponentHandler {

		/**
		 * Clears a component that may or may not have been previously registered through
		 * {@link #onSerialized(String, byte[])} or {@link #onSerialized(String, String)}.
		 *
		 * @param componentIdPostfix Serialized component ID postfix.
		 */
		void clear(String componentIdPostfix);

		/**
		 * @param componentIdPostfix Which property is the component. See the parameter with the
		 * same name in {@link #onSerialized(String, String)}.
		 * @param byteValue Byte value of serialized component.
		 */
		void onSerialized(String componentIdPostfix, byte[] byteValue);

		/**
		 * @param componentIdPostfix Postfix (i.e. suffix) to identify what the value really is. One
		 * object may aggregate multiple heavy components, and they need to be identified when
		 * deserializing.
		 * @param stringValue String value of serialized component.
		 */
		void onSerialized(String componentIdPostfix, String stringValue);

	}





	//
	//
	//
	// 1. Shared objects
	// --- --- --- ---

	// --- --- JSON Object Mapper
	public static final ObjectMapper jsonObjectMapper = new ObjectMapper()

		// --- Serialization configuration
		.setSerializationInclusion(JsonInclude.Include.NON_EMPTY)
		.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
		.configure(SerializationFeature.WRITE_EMPTY_JSON_ARRAYS, false)
		.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false)
		.configure(SerializationFeature.INDENT_OUTPUT, true)

		// --- Mapper configuration
		.configure(MapperFeature.AUTO_DETECT_FIELDS, false)
		.configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false)
		.configure(MapperFeature.AUTO_DETECT_GETTERS, false)
		.configure(MapperFeature.AUTO_DETECT_SETTERS, false)

		// --- Deserialization configuration
		.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	// --- --- Serialization - Base class
	// --- --- ---

	@CallSuper
	default void serializeInto(
		Intent targetContainer
		, String addressIdentifier
	) {
		MisarelIpcIntentSerializableDefaults.serializeInto(this, targetContainer, addressIdentifier);
	}

	/**
	 * Serializes like serializeInto but returns false on a SerializationException instead of
	 * throwing it.
	 */
	default boolean trySerializeInto(
		Intent targetContainer
		, String addressIdentifier
	) {
		return MisarelIpcIntentSerializableDefaults.trySerializeInto(this, targetContainer, addressIdentifier);
	}

	/**
	 * Method that allows subclasses to store their <strong>heavy</strong> components somewhere else,
	 * so that, by doing that, they don't occupy so much space (hence the point to store them
	 * separately from the JSON object!).
	 *
	 * <p><em>Where should this method be called?</em></p>
	 * <p>This method should be called once the base code has finished serializing,
	 * and the base implementation of {@link MisarelIpcIntentSerializable#serializeInto(Intent,
	 * String)} already makes this call.</p>
	 *
	 * @param componentHandler Object responsible for translating heavy objects into a
	 * representation storable by the Intent.
	 * @see #serializeInto(Intent, String)
	 * @see #deserializeComponentsFrom(Intent, String)
	 */
	default void serializeComponents(SerializedComponentHandler componentHandler)
		throws JsonProcessingException {
		MisarelIpcIntentSerializableDefaults.serializeComponents(this, componentHandler);
	}

	// --- --- Deserialization - Base class
	// --- --- ---

	/**
	 * Deserializes the components of this object from the Android intent.
	 *
	 * <p><em>Where should this method be called?</em></p>
	 * <p>This method should be called once the base code has finished deserializing,
	 * and its purpose is to deserialize the components that were serialized through
	 * {@link #serializeComponents(SerializedComponentHandler)}</p>
	 *
	 * @param sourceContainer Source containing the property specified by <code>addressIdentifier</code>.
	 * @param addressIdentifier Property from source that houses the JSON object.
	 * @see #serializeInto(Intent, String)
	 * @see #serializeComponents(SerializedComponentHandler)
	 */
	default void deserializeComponentsFrom(
		Intent sourceContainer
		, String addressIdentifier
	) throws JsonProcessingException {
		MisarelIpcIntentSerializableDefaults.deserializeComponentsFrom(this, sourceContainer, addressIdentifier);
	}

}
