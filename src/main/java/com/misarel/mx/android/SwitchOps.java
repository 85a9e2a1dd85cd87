/*
 * Binds a Switch to a Boolean property. The switch reads the property once at setup, and after
 * that each checked change writes the new state back into the property.
 */
package com.misarel.mx.android;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.IdRes;

import com.misarel.mx.java.IProperty;

public final class SwitchOps {
    private SwitchOps() { }

    public static void setupWithBoolProperty(Switch subject, final IProperty<Boolean> property) {
        // Clearing the listener first keeps setChecked below from firing an earlier listener.
        subject.setOnCheckedChangeListener(null);
        // The Boolean is unboxed here, so a null property value throws NullPointerException.
        subject.setChecked(property.get());
        subject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                property.set(isChecked);
            }
        });
    }

    /**
     * The view found by id is cast to Switch, so any other view type throws ClassCastException.
     */
    public static void setupWithBoolProperty(View containingView, @IdRes int switchViewId, IProperty<Boolean> property) {
        setupWithBoolProperty(
                (Switch) ViewOps
                        .findViewFrom(containingView, switchViewId),
                property
        );
    }
}
