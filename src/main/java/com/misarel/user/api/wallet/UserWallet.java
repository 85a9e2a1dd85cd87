/*
 * Wallet contract exposing the user's transactions and balances, a balance lookup by virtual
 * currency id, and registration of observers typed on the wallet.
 */
package com.misarel.user.api.wallet;

import com.misarel.sdk.javalib.data.DataObserver;

import java.util.List;

public interface UserWallet {
    List<UserTransaction> getTransactions();

    List<UserBalance> getBalances();

    UserBalance getBalance(Integer virtualCurrencyId);

    void addObserver(DataObserver<UserWallet> observer);

    void removeObserver(DataObserver<UserWallet> observer);
}
