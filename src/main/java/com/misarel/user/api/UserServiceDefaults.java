/*
 * Static bodies for UserService's default methods; each wallet variant maps onto the four-argument
 * downloadUserWallet with fixed flag values.
 */
package com.misarel.user.api;

import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.user.api.wallet.UserWallet;

public final class UserServiceDefaults {

    /**
     * XOR with the fixed mask is its own inverse, so applying it twice returns the input; a null
     * input throws on unboxing.
     */
    static public Integer toggleKeyMask(Integer in) {
        return in ^ 0x6A895BE3;
    }

    static public void updateWallet(UserService me) {
        // Forced download with no callback and no transaction options.
        me.downloadUserWallet(null, true, null, null);
    }

    static public void downloadUserWallet(UserService me, LifecycleServiceCallback<UserWallet> callback) {
        // Not forced, so the service may serve what it already holds.
        me.downloadUserWallet(callback, false, null, null);
    }

    static public void downloadUserTransactions(UserService me, LifecycleServiceCallback<UserWallet> callback) {
        // Forced download with transactions requested and no starting transaction id.
        me.downloadUserWallet(callback, true, true, null);
    }

    static public void downloadUserTransactions(UserService me, LifecycleServiceCallback<UserWallet> callback, final Integer latestTransactionId) {
        me.downloadUserWallet(callback, true, true, latestTransactionId);
    }

    @Deprecated
    static public UserProfileClone getUserProfileClone(UserService me) {
        // Clone taken from the cached profile; a null profile throws NullPointerException here.
        return me.getUserProfile().getClone();
    }

}
