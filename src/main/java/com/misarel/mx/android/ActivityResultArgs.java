/*
 * Holds the request code, result code and result Intent of an activity result in final fields,
 * with a toString for logging.
 */
package com.misarel.mx.android;

import android.content.Intent;

public final class ActivityResultArgs {
    public final int RequestCode;
    public final int ResultCode;
    public final Intent Data;

    public ActivityResultArgs(int requestCode, int resultCode, Intent data) {
        RequestCode = requestCode;
        ResultCode = resultCode;
        Data = data;
    }

    @Override
    public String toString() {
        return "ActivityResultArgs{"
                + "RequestCode=" + RequestCode
                + ", ResultCode=" + ResultCode
                + ", Data=" + Data
                + "}";
    }
}
