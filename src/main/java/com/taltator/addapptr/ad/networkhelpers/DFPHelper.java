/*
 * Appends a child account id to the second slash-separated part of a DFP key when
 * AccountRulesManager maps that part as the DFP parent account; otherwise the key comes back
 * unchanged.
 */
package com.taltator.addapptr.ad.networkhelpers;

import android.text.TextUtils;
import android.util.Log;

import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.module.AccountRulesManager;
import com.taltator.addapptr.module.Logger;

public class DFPHelper {

    public static String addChildAccountIdToKey(String key) {
        String[] keyArray = key.split("/");
        // A key without a slash splits into one part and is returned unchanged. For "/1234/unit",
        // the parts are "", "1234" and "unit", so with child "5678" the result is
        // "/1234,5678/unit".
        if (keyArray.length < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(DFPHelper.class, "Failed to amend DFP key with child account id, key does not have enough parts.");
            }
            return key;
        }

        String childAccountId = AccountRulesManager.getChildAccountId(AdNetwork.DFP, keyArray[1]);
        if (childAccountId != null) {
            keyArray[1] = keyArray[1] + "," + childAccountId;
            key = TextUtils.join("/", keyArray);
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v(DFPHelper.class, "Child account id found, new DFP key: " + key);
            }
        }

        return key;
    }

}
