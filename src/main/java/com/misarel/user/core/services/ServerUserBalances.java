/*
 * Serializable list of server user balances. The no-argument form starts empty, and the other
 * copies the given list's elements.
 */
package com.misarel.user.core.services;

import com.misarel.user.core.engine.ServerUserBalance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerUserBalances extends ArrayList<ServerUserBalance> implements Serializable {
    public ServerUserBalances() {
        super();
    }

    public ServerUserBalances(List<ServerUserBalance> userBalances) {
        // ArrayList throws a NullPointerException if the list is null.
        super(userBalances);
    }

}
