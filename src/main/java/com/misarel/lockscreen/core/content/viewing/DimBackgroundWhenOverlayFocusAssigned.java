/*
 * Adds a background dimming advocate while the overlay's focus provider reports that focus is
 * assigned, and removes it when focus is released. A separate token object is made for each
 * overlay, so adding and removing it leaves other advocates untouched.
 */
package com.misarel.lockscreen.core.content.viewing;

import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

final class DimBackgroundWhenOverlayFocusAssigned
{
    @InvokeOnInit.Early
    private static void onInit()
    {
        LockScreenOverlay.Created.addCallback((Action1<LockScreenOverlay>) lockScreen ->
        {
            onLsOverlayCreated(lockScreen);
        });
    }

    private static void onLsOverlayCreated(final LockScreenOverlay lockScreen)
    {
        // The token's identity ties each add to its matching remove, for this overlay only.
        final Object dimAdvocate = new Object();
        
        //---------------------------------------------------------------------
        
        lockScreen.FocusProvider.getIsFocusAssignedProperty().addOnChangedEventCallback(isFocusAssigned ->
        {
            if(isFocusAssigned)
            {
                lockScreen.BackgroundImageDimming.addAdvocate(dimAdvocate);
            }
            else
            {
                lockScreen.BackgroundImageDimming.removeAdvocate(dimAdvocate);
            }
        });
        
        //---------------------------------------------------------------------
    }
}
