/*
 * Registers a debug button at late init. It renders a freshly generated random reset sequence into
 * a PNG, sends it through the user mailing service, and logs the reported result name. This
 * exercises the generator and the mailing service outside the real reset flow.
 */
package com.misarel.lockscreen.core.passCode.pattern;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.init.InvokeOnInit;

final class _PatternDebugUtilOps {

    @InvokeOnInit.Late
    private static void debugOnly_onInit() {
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager
                .registerButton(IDebugControlGroup.LOCK_SCREEN, "Send Test-Mail", buttonClickEvent -> {
                    // The image bytes are produced synchronously on each click before sending. The
                    // callback only logs the result enum's name.
                    LockScreenAppEnv.getLockScreenAppConfig().userMailingService
                            .sendTempResetCodeImageToUser(
                                    PatternCodeImageGenerator.produceFor(PatternLockImplementation.debugUtil_generateRandomResetCodeSequence()),
                                    result -> {
                                        Logger.DIRECT.d(_PatternDebugUtilOps.class, "[Send Test-Mail] --> Result: " + result.name());
                                    });
                });
    }

}
