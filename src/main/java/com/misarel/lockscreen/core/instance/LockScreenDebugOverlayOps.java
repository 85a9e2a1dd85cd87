/*
 * Keeps a static list of permanent debug buttons. From early init it appends each of them to every
 * debug button bar when that bar raises Created. Buttons are rebuilt for each bar, and each press
 * passes that bar's overlay to the stored handler.
 */
package com.misarel.lockscreen.core.instance;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

import java.util.ArrayList;

public final class LockScreenDebugOverlayOps {
    private LockScreenDebugOverlayOps() {}

    private static final ArrayList<PermanentButtonSpecs> permanentButtonSpecsList = new ArrayList<>();

    private static final class PermanentButtonSpecs {
        public final String Label;
        public final Action1<LockScreenOverlay> OnPressed;

        public PermanentButtonSpecs(String label, Action1<LockScreenOverlay> onPressed) {
            this.Label = label;
            this.OnPressed = onPressed;
        }
    }

    public static void addPermanentButton(String label, Action1<LockScreenOverlay> onPressed) {
        permanentButtonSpecsList.add(new PermanentButtonSpecs(label, onPressed));
    }

    @InvokeOnInit.Early
    private static void onInit() {
        LockScreenDebugButtonBar.Created.addCallback(new Action1<>() {
            @Override
            public void invoke(final LockScreenDebugButtonBar arg) {
                // Runs during the bar's setup, while append is still allowed. Entries added to the
                // list later reach only bars set up afterwards.
                for (var e : permanentButtonSpecsList) {
                    LockScreenDebugButtonBar.ButtonSpecs buttonSpecs = new LockScreenDebugButtonBar.ButtonSpecs(e.Label, new Action() {
                        @Override
                        public void invoke() {
                            e.OnPressed.invoke(arg.AssociatedLockScreen);
                        }
                    });

                    arg.append(buttonSpecs);
                }
            }
        });
    }
}
