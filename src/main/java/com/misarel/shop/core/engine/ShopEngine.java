/*
 * SDK module that schedules a one-time background job through WorkManager. backgroundDownloadShop
 * enqueues a ShopWorker that waits the given delay and for a network connection. The worker
 * obtains the module instance and reports success.
 */
package com.misarel.shop.core.engine;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.init.SdkModule;
import com.misarel.sdk.javalib.init.SdkModuleClass;

import java.util.concurrent.TimeUnit;

@SdkModule
public class ShopEngine extends SdkModuleClass {

    public static ShopEngine get() {
        return SdkModuleClass.get(ShopEngine.class);
    }

    /**
     * Work is unique under the worker's class name with KEEP, so while a job is pending a new call
     * is ignored, delay included; e.g. calls with 10 and then 60 seconds leave only the first job.
     */
    public void backgroundDownloadShop(Integer delaySec) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest downloadWork =
                new OneTimeWorkRequest.Builder(ShopWorker.class)
                        .setConstraints(constraints)
                        .setInitialDelay(delaySec, TimeUnit.SECONDS)
                        .build();

        WorkManager.getInstance(Sdk.env().getApplication())
                .enqueueUniqueWork(ShopWorker.class.getCanonicalName(), ExistingWorkPolicy.KEEP, downloadWork);
    }


    public static class ShopWorker extends Worker {

        public ShopWorker(
                @NonNull Context context,
                @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            // Obtains the module instance through SdkModuleClass.get, then reports success in
            // every case.
            ShopEngine.get();
            return Result.success();
        }
    }


}
