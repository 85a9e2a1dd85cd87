/*
 * Holds per-network parent and child account ids, replaced through update, and gives the child id
 * only to a caller that names the stored parent id.
 */
package com.taltator.addapptr.module;

import com.taltator.addapptr.AdNetwork;

import java.util.Map;

public class AccountRulesManager {

    private static Map<AdNetwork, String> parentAccounts;
    private static Map<AdNetwork, String> childAccounts;

    /**
     * Returns null before update is called, or when either map is null, the network has no parent,
     * or the ids differ. With DFP mapped to parent "1234" and child "5678", asking with "1234"
     * returns "5678".
     */
    public static String getChildAccountId(AdNetwork network, String requestingParentAccountId) {
        if (childAccounts != null && parentAccounts != null) {
            String parentAccountId = parentAccounts.get(network);
            if (parentAccountId != null && parentAccountId.equals(requestingParentAccountId)) {
                return childAccounts.get(network);
            }
        }
        return null;
    }

    /**
     * Both maps are stored as passed and replaced together by each call.
     */
    public static void update(Map<AdNetwork, String> parentAccounts, Map<AdNetwork, String> childAccounts) {
        AccountRulesManager.parentAccounts = parentAccounts;
        AccountRulesManager.childAccounts = childAccounts;
    }

}
