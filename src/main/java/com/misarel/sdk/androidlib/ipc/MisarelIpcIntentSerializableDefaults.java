/*
 * Static bodies behind MisarelIpcIntentSerializable's default methods. An object is written into
 * an Intent as a JSON string under a key, and its heavy components are then written as extras
 * keyed by that key plus a postfix. Reading reverses this: it parses the JSON into a new instance,
 * then calls deserializeComponentsFrom on it with the same key. The try variants turn the wrapped
 * Jackson failures into a false result. The component hooks here do nothing, so a type that does
 * not override them stores only the JSON.
 */
package com.misarel.sdk.androidlib.ipc;

import android.content.Intent;

import androidx.annotation.CallSuper;

import com.fasterxml.jackson.core.JsonProcessingException;

public final class MisarelIpcIntentSerializableDefaults {

	//
	//
	//
	// 1. Methods: (De)serialization base
	// --- --- --- ---

	@CallSuper
	public static void serializeInto(
		MisarelIpcIntentSerializable subject
		, Intent targetContainer
		, String addressIdentifier
	) {
		// A JsonProcessingException from writing the JSON or from serializeComponents is rethrown
		// as the unchecked SerializationException.
		try {
			// Serialize basic object
			targetContainer.putExtra(
				addressIdentifier
				, MisarelIpcIntentSerializable.jsonObjectMapper.writeValueAsString(subject)
			);

			// Serialize components
			subject.serializeComponents(MisarelIpcComponentHandlers.createComponentHandler(
				targetContainer
				, addressIdentifier
			));
		} catch (JsonProcessingException e) {
			throw new MisarelIpcIntentSerializable.SerializationException(e);
		}
	}

	public static boolean trySerializeInto(
		MisarelIpcIntentSerializable subject
		, Intent targetContainer
		, String addressIdentifier
	) {
		boolean successWasAchieved = false;
		try {
			// Calls through the subject rather than the static serializeInto, so an override of
			// serializeInto on the type is used. Only SerializationException is caught, so other
			// runtime exceptions still propagate.
			subject.serializeInto(targetContainer, addressIdentifier);

			successWasAchieved = true;
		} catch (MisarelIpcIntentSerializable.SerializationException e) { }

		return successWasAchieved;
	}

	public static <T extends MisarelIpcIntentSerializable> T deserializeFrom(
		Class<T> deserializedClass
		, Intent sourceContainer
		, String addressIdentifier
	) {
		T deserializedObject;
		try {
			String stringifiedJson = sourceContainer.getStringExtra(addressIdentifier);
			deserializedObject = MisarelIpcIntentSerializable.jsonObjectMapper.readValue(stringifiedJson, deserializedClass);
			// Components are read only after readValue has built the instance, because
			// deserializeComponentsFrom runs on that instance.
			deserializedObject.deserializeComponentsFrom(sourceContainer, addressIdentifier);

		} catch (JsonProcessingException e) {
			throw new MisarelIpcIntentSerializable.DeserializationException(e);
		}
		return deserializedObject;
	}

	/**
	 * @param deserializedClass Class of the object to deserialize.
	 * @param sourceContainer Source containing the property specified by <code>addressIdentifier</code>.
	 * @param addressIdentifier Property from source that houses the JSON object.
	 * @param deserializationResultHandler Handler to receive the deserialized object.
	 * @param <T> Representation of <code>deserializedClass</code>.
	 */
	public static <T extends MisarelIpcIntentSerializable> boolean tryDeserializeFrom(
		Class<T> deserializedClass
		, Intent sourceContainer
		, String addressIdentifier
		, MisarelIpcIntentSerializable.DeserializationResultHandler<T> deserializationResultHandler
	) {
		boolean successWasAchieved = false;
		try {
			// The handler is called only when deserialization succeeds. If the handler throws
			// anything other than DeserializationException, it propagates instead of producing
			// false.
			T object = deserializeFrom(deserializedClass, sourceContainer, addressIdentifier);
			deserializationResultHandler.onSuccessful(object);

			successWasAchieved = true;
		} catch (MisarelIpcIntentSerializable.DeserializationException e) { }

		return successWasAchieved;
	}





	//
	//
	//
	// 2. Methods: (De)serialization overridables
	// --- --- --- ---

	/**
	 * See {@link MisarelIpcIntentSerializable#serializeComponents(MisarelIpcIntentSerializable.SerializedComponentHandler)}
	 * See {@link MisarelIpcIntentSerializable#deserializeComponentsFrom(Intent, String)}
	 */
	public static void serializeComponents(
		MisarelIpcIntentSerializable subject
		, MisarelIpcIntentSerializable.SerializedComponentHandler handler
	) throws JsonProcessingException {}

	/**
	 * See {@link MisarelIpcIntentSerializable#deserializeComponentsFrom(Intent, String)}
	 * See {@link MisarelIpcIntentSerializable#serializeComponents(MisarelIpcIntentSerializable.SerializedComponentHandler)}
	 */
	public static void deserializeComponentsFrom(
		MisarelIpcIntentSerializable subject
		, Intent sourceContainer
		, String addressIdentifier
	) throws JsonProcessingException {}

}
