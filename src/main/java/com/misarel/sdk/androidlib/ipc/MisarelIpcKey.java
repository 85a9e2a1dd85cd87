package com.misarel.sdk.androidlib.ipc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.debugUtil.ToStringBuilder;

/**
 * Key used in Misarel IPC.
 * <p>
 * Keys are identified from the value of their single <code>private String</code> value.
 */
@ObjectOps.CompareWithEqualsMethod
public final class MisarelIpcKey {

	//
	//
	//
	// 0. Variables
	// --- --- --- ---

	@JsonProperty private String value;





	//
	//
	//
	// 1. Public interface
	// --- --- --- ---

	/**
	 * Factory method used to create new keys.
	 *
	 * @param id Key's identifier (i.e. the one that will be compared for the equality).
	 */
	public static MisarelIpcKey withValue(String id) {
		// The id is stored as given, null included; two null-valued keys compare equal.
		return new MisarelIpcKey(id);
	}

	// --- --- Standard
	// --- --- ---

	@Override
	public boolean equals(@Nullable Object other) {
		// Equality depends only on value, and hashCode is kept consistent with it.
		return other instanceof MisarelIpcKey && ObjectOps
			.genericEquals(this.value, ((MisarelIpcKey) other).value);
	}

	public String getValue() {
		return this.value;
	}

	@Override
	public int hashCode() {
		return ObjectOps.computeHashCodeFor(this.value);
	}

	@NonNull
	@Override
	public String toString() {
		return new ToStringBuilder()
			.setRepresentedClass(MisarelIpcKey.class)
			.appendProperty("value", this.value)
			.toString();
	}





	//
	//
	//
	// 2. Construction
	// --- --- --- ---

	@SuppressWarnings("unused") // Used by Jackson
	public MisarelIpcKey() {}

	private MisarelIpcKey(String value) {
		this.value = value;
	}

}
