/*
 * Contract for registering debug controls, each placed in an IDebugControlGroup with display text.
 * Buttons take a press callback, enum cyclers take an enum class and a change-notifying property
 * of that type, and toggles take a Boolean or ToggleOverrideState property. NO_OP accepts every
 * registration and does nothing with it, so registering against it has no effect.
 */
package com.misarel.lockscreen.core.configs;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;

public interface IDebugControlManager {
	
	/**
	 * Every override here has an empty body: nothing is stored and no callback or property is
	 * touched.
	 */
	IDebugControlManager NO_OP = new IDebugControlManager() {
		@Override
		public <TEnum extends Enum> void registerEnumCyclerButton(final IDebugControlGroup group,
				final String displayText,
				final Class<TEnum> enumClass,
				final IChangeNotifyingProperty<TEnum> affectedProperty)
		{
		}
		
		@Override
		public void registerToggle(final IDebugControlGroup group,
				final String displayText,
				final IChangeNotifyingProperty<Boolean> affectedProperty)
		{
		}
		
		@Override
		public void registerToggle(final IDebugControlGroup group,
				final String displayText,
				final IChangeNotifyingProperty<Boolean> affectedProperty,
				@Nullable final Action2<Activity, Boolean> onChangeHandler)
		{
		}
		
		@Override
		public void registerOverrideToggle(final IDebugControlGroup group,
				final String displayText,
				final IChangeNotifyingProperty<ToggleOverrideState> affectedOverrideStateProperty)
		{
		}
		
		@Override
		public void registerButton(final IDebugControlGroup group,
				final String displayText,
				final Action1<Activity> onPressedCallback)
		{
		}
		
		@Override
		public <TEnum extends Enum> void registerNullableEnumCyclerButton(final IDebugControlGroup group,
				final String displayText,
				final Class<TEnum> enumClass,
				final IChangeNotifyingProperty<TEnum> affectedProperty)
		{
		}
	};
	
	
	
	/**
	 * The press callback is typed to receive an Activity.
	 */
	void registerButton(final IDebugControlGroup group,
			final String displayText,
			final Action1<Activity> onPressedCallback);
	
	<TEnum extends Enum> void registerEnumCyclerButton(IDebugControlGroup group,
			final String cyclerText,
			Class<TEnum> tEnumClass,
			IChangeNotifyingProperty<TEnum> property);
	
	<TEnum extends Enum> void registerNullableEnumCyclerButton(IDebugControlGroup group,
			String cyclerText,
			Class<TEnum> tEnumClass,
			IChangeNotifyingProperty<TEnum> property);
	
	/**
	 * Bound to a ToggleOverrideState property rather than a Boolean one, unlike the two
	 * registerToggle overloads.
	 */
	void registerOverrideToggle(IDebugControlGroup group,
			String propertyName,
			IChangeNotifyingProperty<ToggleOverrideState> affectedProperty);
	
	/**
	 * onChangeHandler may be null. When given, it is typed to take an Activity and a Boolean.
	 */
	void registerToggle(IDebugControlGroup group,
			final String propertyName,
			IChangeNotifyingProperty<Boolean> affectedProperty,
			@Nullable Action2<Activity, Boolean> onChangeHandler);
	
	/**
	 * Same as the overload above but without any change handler.
	 */
	void registerToggle(IDebugControlGroup group,
			final String propertyName,
			IChangeNotifyingProperty<Boolean> affectedProperty);
	
}
