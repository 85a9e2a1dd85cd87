/*
 * Adapts SystemBatteryOptimizationUtil to the Initializer interface: the context stored at
 * construction is passed, together with the Info object handed to onInitialize, to populateInfo.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;

import androidx.annotation.NonNull;

import com.misarel.mx.java.interfaces.Initializer;

public final class SystemBatteryOptimizationInitializer implements Initializer<SystemBatteryOptimizationUtil.Info>
{
    @NonNull public final Context context;

    public SystemBatteryOptimizationInitializer(@NonNull Context context){
        this.context = context;
    }

    @Override
    public void onInitialize(SystemBatteryOptimizationUtil.Info info) {
        SystemBatteryOptimizationUtil.populateInfo(context, info);
    }
}
