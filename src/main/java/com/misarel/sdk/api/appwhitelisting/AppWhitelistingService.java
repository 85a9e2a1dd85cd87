package com.misarel.sdk.api.appwhitelisting;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.SdkAllowAccessBeforeInit;
import com.misarel.sdk.javalib.init.SdkService;

/**
 * Marked as accessible before SDK initialization.
 */
@SdkService
@SdkAllowAccessBeforeInit
public interface AppWhitelistingService extends SdkPublicService
{
    /** @see #startSetupActivity */
    int RESULT_CODE_SETUP_SKIPPED = android.app.Activity.RESULT_FIRST_USER;

    /** @see #startSetupActivity */
    int RESULT_CODE_SETUP_COMPLETED = android.app.Activity.RESULT_FIRST_USER + 1;

    /**
     * show dialog activity
     */
    void showOemSpecificSettings(@Nullable android.app.Activity cancelReceiver);

    /**
     * show informational dialog activity
     */
    void showOemSpecificInformation(@Nullable android.app.Activity cancelReceiver);

    /**
     * start the setup activity in a new task, without activity result.
     * @see #canShowOemSpecificSettings()
     */
    void startSetupActivityInNewTask(Context context);

    /**
     * start setup activity.
     *
     * @param activity mandatory activity context.
     * @param requestCode provide a code to receive or null, if result is not needed.
     *
     * @see #RESULT_CODE_SETUP_SKIPPED
     * @see #RESULT_CODE_SETUP_COMPLETED
     */
    void startSetupActivity(Activity activity, @Nullable Integer requestCode);

    /**
     * is dialog available?
     */
    boolean canShowOemSpecificSettings();

    /**
     * Unchecked, so callers are not forced to handle it.
     */
    final class InaccessibleSettingsException extends RuntimeException
    {
        public InaccessibleSettingsException() { }

        public InaccessibleSettingsException(String message)
        {
            super(message);
        }
    }

}
