/*
 * Stateless singleton that exposes GenericNativeAdLayoutEntity's static layout-margins reset as an
 * Initializer object.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.interfaces.Initializer;

public final class LayoutMarginsResetInitializer
		implements Initializer<ViewOps.LayoutMargins> {

	/**
	 * The constructor is private, so this shared instance is the only one and is reused by all
	 * callers.
	 */
	public static final LayoutMarginsResetInitializer INSTANCE = new LayoutMarginsResetInitializer();


	private LayoutMarginsResetInitializer() {
		super();
	}

	@Override
	public void onInitialize(ViewOps.LayoutMargins initObject) {
		GenericNativeAdLayoutEntity.resetLayoutMargins(initObject);
	}
}
