/*
 * Immutable value that carries an alpha change for the background vignette together with a mode.
 * The private constructor leaves the two static factories, one per mode, as the only way to build
 * one.
 */
package com.misarel.lockscreen.core.content.viewing;

import androidx.annotation.NonNull;

import com.misarel.mx.java.debugUtil.ToStringBuilder;

public final class TempWorkaround_BackgroundVignetteAlphaChangeSignal
{
//########## NESTED DATA TYPES ##########//
	
	public enum Mode
	{
		SET,
		TARGET,
	}
	// (/Nested Data Types)
	
//########## INSTANCE FIELDS ##########//
	
	public final Mode mode;
	/**
	 * Written once in the constructor with no range check, so any float is carried as given.
	 */
	public final float newAlphaValue;
	// ^ Not to be mutated
	// (/Instance Fields)
	
//########## STATIC FACTORY METHODS ##########//
	
	public static TempWorkaround_BackgroundVignetteAlphaChangeSignal newSetSignal(float newValue)
	{
		return new TempWorkaround_BackgroundVignetteAlphaChangeSignal(Mode.SET, newValue);
	}
	
	public static TempWorkaround_BackgroundVignetteAlphaChangeSignal newTargetSignal(float newValue)
	{
		return new TempWorkaround_BackgroundVignetteAlphaChangeSignal(Mode.TARGET, newValue);
	}
	
//########## CONSTRUCTOR ##########//
	
	private TempWorkaround_BackgroundVignetteAlphaChangeSignal(Mode mode, float newAlphaValue)
	{
		this.mode = mode;
		this.newAlphaValue = newAlphaValue;
	}
	
//########## JSE FRAMEWORK COMPATIBILITY ##########//
	
	@NonNull
	@Override
	public String toString()
	{
		// Prints the mode by name and guards against null, although both factories always pass a
		// constant.
		return new ToStringBuilder()
			.setRepresentedClass(TempWorkaround_BackgroundVignetteAlphaChangeSignal.class)
			.appendProperty("mode", mode == null ? "(null)" : mode.name())
			.appendProperty("newAlphaValue", newAlphaValue)
			.toString();
	}
}
