/*
 * Holds a user's balances, one per virtual currency, and their transactions, as exchanged over
 * JSON. Balances are looked up by currency id, and the coin and point getters build on that
 * lookup. linkTransactions points each transaction back at this wallet. It has to be called after
 * transactions arrive, because neither JSON nor setTransactions sets that link.
 */
package com.misarel.user.core.engine;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;
import com.misarel.user.api.wallet.UserBalance;
import com.misarel.user.core.services.ServerUserBalances;
import com.misarel.user.core.services.UserTransactionImpl;

import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class ServerWallet implements RestObject {
    /**
     * These currency ids are what getCoinsBalance and getPointsBalance use to find their balances.
     */
    public static final int MISAREL_COINS = 4;
    public static final int MISAREL_POINTS = 3;

    @JsonProperty
    private MultiMediaFile defaultIcon;

    /**
     * The list starts empty. The balances constructor replaces it only when it is given a non-null
     * argument.
     */
    @JsonProperty
    protected List<ServerUserBalance> balances = new ArrayList<>();

    @JsonProperty
    protected List<UserTransactionImpl> transactions;

    public ServerWallet() {
    }

    public Integer getCoinsBalance() {
        UserBalance balance = getServerUserBalance(MISAREL_COINS);
        // intValue drops any fractional part, so 12.75 becomes 12. When no balance has this
        // currency, the result is null.
        return balance != null ? balance.getValue().intValue() : null;
    }

    public MultiMediaFile getDefaultIcon() {
        return defaultIcon;
    }

    public Integer getPointsBalance() {
        UserBalance balance = getServerUserBalance(MISAREL_POINTS);
        return balance != null ? balance.getValue().intValue() : null;
    }


    /**
     * Returns the user balance for the provided virtual currency id
     *
     * @param currencyId The virtual currency {@code int} id
     * @return The user balance, or {@code null} when there is none for that currency
     */
    public ServerUserBalance getServerUserBalance(Integer currencyId) {
        // The first balance whose currency id equals currencyId wins, so later duplicates are
        // ignored.
        if (balances != null)
            for (ServerUserBalance userBalance : balances)
                if (userBalance.isOfCurrency(currencyId))
                    return userBalance;

        return null;
    }

    public List<ServerUserBalance> getServerUserBalances() {
        return balances;
    }

    public List<UserTransactionImpl> getTransactions() {
        return transactions;
    }


    /**
     * Links all transactions to the wallet
     */
    public void linkTransactions() {
        // Each element is used as a ServerTransaction and gets this wallet as its back-reference.
        // A null list is skipped.
        if (transactions != null)
            for (ServerTransaction transaction : transactions)
                transaction.setServerWallet(this);
    }

    public void setTransactions(List<UserTransactionImpl> transactionList) {
        this.transactions = transactionList;
    }

    @Override
    public String toString() {
        if (balances == null)
            return "<none>";
        else {
            StringBuilder builder = new StringBuilder();
            for (UserBalance balance : balances)
                builder.append(balance.getVirtualCurrency().getDisplayName())
                        .append(": ")
                        .append(balance.toString())
                        .append("\n");

            return builder.toString();
        }
    }

    /**
     * The argument becomes the balance list itself and is not copied. A null argument keeps the
     * empty list.
     */
    public ServerWallet(ServerUserBalances balances) {
        if (balances != null)
            this.balances = balances;
    }
}
