/*
 * Wraps one fixed key/value pair as an initializer for a GenericMessageEvent. Each event it
 * initializes gets that pair written in through LockScreenBackgroundActivity.storeInSaveData.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

public final
class ActivityMessageInitializer
                                implements Initializer<GenericMessageEvent>
{
    ///////////////////////////////////////////////////////////////////////////
    // Fields
    //
    public final String key;

    public final String value;



    ////////// Init ///////////////////////////////////////////////////////////
    public
    ActivityMessageInitializer(String key, String value) {
        this.key = key;
        this.value = value;
    }



    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    //
    @Override
    public final void onInitialize(GenericMessageEvent savedState) {
        // The pair is set at construction and never changes, so one instance writes the same entry
        // into every event it is given.
        LockScreenBackgroundActivity
            .storeInSaveData(key, value, savedState);
    }
}
