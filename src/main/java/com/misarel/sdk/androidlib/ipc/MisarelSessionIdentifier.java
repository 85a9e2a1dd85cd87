/*
 * Identifies a session by a long value tagged with the kind of value it is: a serial number or a
 * startup timestamp in milliseconds. Both factories set the tag and the value, and Jackson fills
 * the two JSON properties through the public no-argument constructor. Equality and hashing use
 * both fields, so the same number under different tags gives different identifiers. The
 * serial-number accessors check the tag by looking it up in the enum's table.
 */
package com.misarel.sdk.androidlib.ipc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.interfaces.IReadableTable;

/**
 * Class that represents the identity of a Misarel session.
 */
@ObjectOps.CompareWithEqualsMethod
public final class MisarelSessionIdentifier {

	//
	//
	//
	// 0. Classes
	// --- --- --- ---

	private enum Type {

		SERIAL_NUMBER,
		STARTUP_TIMESTAMP_IN_MILLIS,
		;

		private final String identifier;

		// --- --- Lookup table
		// --- --- ---

		private static final IReadableTable<String, Type> lookupByIdentifier = EnumOps
			.generateReadonlyLookupTableFor(Type.class, type -> type.identifier);

		// --- --- Construction
		// --- --- ---

		Type() {
			// Every constant uses this constructor, so each identifier equals the constant's name,
			// e.g. "SERIAL_NUMBER". The lookup table maps these strings back to constants.
			this.identifier = this.name();
		}

		Type(String identifier) {
			this.identifier = identifier;
		}

		// --- --- Public interface
		// --- --- ---

		public static Type fromIdentifier(String identifier) {
			return lookupByIdentifier.get(identifier);
		}

		public String getIdentifier() {
			return this.identifier;
		}

	}





	//
	//
	//
	// 1. Fields
	// --- --- --- ---

	@JsonProperty private String typeIdentifier;
	/**
	 * Boxed so that JSON without a value property leaves it null, which isValidSerialNumber
	 * rejects.
	 */
	@JsonProperty private Long value;





	//
	//
	//
	// 2. Methods
	// --- --- --- ---

	// --- --- Factory
	// --- --- ---

	public static MisarelSessionIdentifier newFromSerialNumber(long serialNumberValue) {
		MisarelSessionIdentifier newIdentifier = new MisarelSessionIdentifier();
		newIdentifier.typeIdentifier = Type.SERIAL_NUMBER.getIdentifier();
		newIdentifier.value = serialNumberValue;

		return newIdentifier;
	}

	public static MisarelSessionIdentifier newFromStartupTimestampInMillis(
		long startupTimestampInMillis
	) {
		MisarelSessionIdentifier newIdentifier = new MisarelSessionIdentifier();
		newIdentifier.typeIdentifier = Type.STARTUP_TIMESTAMP_IN_MILLIS.getIdentifier();
		newIdentifier.value = startupTimestampInMillis;

		return newIdentifier;
	}

	// --- --- Standard
	// --- --- ---

	@Override
	public boolean equals(@Nullable Object other) {
		boolean areEqual = false;

		if (other instanceof MisarelSessionIdentifier) {
			MisarelSessionIdentifier otherIdentifier = (MisarelSessionIdentifier) other;
			areEqual =
				ObjectOps.genericEquals(this.typeIdentifier, otherIdentifier.typeIdentifier) &&
					ObjectOps.genericEquals(this.value, otherIdentifier.value);
		}

		return areEqual;
	}

	public long getSerialNumberValue() {
		// Throws for a timestamp identifier as well as for one with a missing value or an unknown
		// tag. tryGetSerialNumberValue returns null in those cases instead.
		if (!this.isValidSerialNumber()) {
			throw new InvalidOperationException(
				"Not a valid serial number." +
					" " +
					("(HINT: Check with '" + "isValidSerialNumber()" + "'.)")
			);
		}

		return this.value;
	}

	@Override
	public int hashCode() {
		return ObjectOps.computeHashCodeFor(this.typeIdentifier, this.value);
	}

	public boolean isValidSerialNumber() {
		// The null check comes first, so the later unboxing in getSerialNumberValue cannot hit
		// null.
		return value != null && Type.fromIdentifier(typeIdentifier) == Type.SERIAL_NUMBER;
	}

	@NonNull
	@Override
	public String toString() {
		return new ToStringBuilder()
			.setRepresentedClass(MisarelSessionIdentifier.class)
			.appendProperty("typeIdentifier", this.typeIdentifier)
			.appendProperty("value", this.value)
			.toString();
	}

	@Nullable
	public Long tryGetSerialNumberValue() {
		return isValidSerialNumber() ? this.value : null;
	}

	// --- --- Construction
	// --- --- ---

	public MisarelSessionIdentifier() {}

}
