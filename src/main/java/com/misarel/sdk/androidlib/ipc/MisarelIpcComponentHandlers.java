/*
 * Builds a SerializedComponentHandler that stores each heavy component as an Intent extra keyed by
 * the base key plus the component's postfix. For example, key "payload" with postfix "_icon" gives
 * "payload_icon".
 */
package com.misarel.sdk.androidlib.ipc;

import android.content.Intent;

public final class MisarelIpcComponentHandlers {

	public static MisarelIpcIntentSerializable.SerializedComponentHandler createComponentHandler(
		Intent subject
		, String postfixableKey
	) {
		return new MisarelIpcIntentSerializable.SerializedComponentHandler() {
			@Override
			public void clear(String componentIdPostfix) {
				// Uses the same concatenated key as both onSerialized overloads, so it undoes
				// either one.
				subject.removeExtra(postfixableKey + componentIdPostfix);
			}

			@Override
			public void onSerialized(String componentIdPostfix, byte[] byteValue) {
				subject.putExtra(postfixableKey + componentIdPostfix, byteValue);
			}

			@Override
			public void onSerialized(String componentIdPostfix, String stringValue) {
				subject.putExtra(postfixableKey + componentIdPostfix, stringValue);
			}
		};
	}

}
