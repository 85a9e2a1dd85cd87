/*
 * Exposes a ServerWallet as the API UserWallet. Reads are delegated to the wrapped server data,
 * and lists are returned as copies. Observers attach to the UserWallet configuration property,
 * which save() replaces after persisting the balances.
 */
package com.misarel.user.core.services;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.user.api.wallet.UserBalance;
import com.misarel.user.api.wallet.UserTransaction;
import com.misarel.user.api.wallet.UserWallet;
import com.misarel.user.core.engine.ServerWallet;

import java.util.ArrayList;
import java.util.List;

public class UserWalletImpl implements UserWallet {

    ServerWallet serverWallet;

    public UserWalletImpl(ServerWallet serverWallet) {
        this.serverWallet = serverWallet;
    }

    @Override
    public void addObserver(DataObserver<UserWallet> dataObserver) {
        Sdk.conf().addObserver(UserWallet.class, dataObserver);
    }

    @Override
    public UserBalance getBalance(Integer currencyId) {
        return this.serverWallet.getServerUserBalance(currencyId);
    }

    @Override
    public List<UserBalance> getBalances() {
        // Returns a new list, so changes the caller makes do not alter the wallet; a null list
        // stays null.
        return this.serverWallet.getServerUserBalances() == null ? null : new ArrayList<UserBalance>(this.serverWallet.getServerUserBalances());
    }

    @Override
    public List<UserTransaction> getTransactions() {
        return this.serverWallet.getTransactions() == null ? null : new ArrayList<UserTransaction>(this.serverWallet.getTransactions());
    }

    @Override
    public void removeObserver(DataObserver<UserWallet> dataObserver) {
        Sdk.conf().removeObserver(UserWallet.class, dataObserver);

    }

    public void save() {
        // The balances are persisted separately, so getUserWallet can rebuild a wallet from them
        // when no wallet object is stored.
        ServerUserBalances balances = new ServerUserBalances(this.serverWallet.getServerUserBalances());

        Sdk.conf().setProperty(ServerUserBalances.class, balances).setPersistent(ServerUserBalances.class);

        // The stored wallet is read in the else branch before this wallet replaces it at the end,
        // so the previous transactions can still be taken over.
        if (this.serverWallet.getServerUserBalances() != null) {
            this.serverWallet.linkTransactions();
        } else {
            // No balances: take over the transactions of the stored wallet
            this.serverWallet.setTransactions(((UserWalletImpl) Sdk.conf().getProperty(UserWallet.class)).serverWallet.getTransactions());
        }

        // Done last, so the property is replaced only once balances and transactions are in place.
        Sdk.conf().setProperty(UserWallet.class, this);
    }


}
