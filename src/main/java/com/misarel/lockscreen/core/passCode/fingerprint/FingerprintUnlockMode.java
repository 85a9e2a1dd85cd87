/*
 * Fingerprint unlock modes chosen by FingerprintOps.evaluateEmployedMode.
 */
package com.misarel.lockscreen.core.passCode.fingerprint;

enum FingerprintUnlockMode
{
    DISABLED,
    SINGLE_STAGE,
    DOUBLE_STAGE
}
