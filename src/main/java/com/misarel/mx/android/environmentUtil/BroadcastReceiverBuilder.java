/*
 * Concrete form of BroadcastReceiverBuilderBase that fixes its self type to this class, so chained
 * calls return it.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;

public final class BroadcastReceiverBuilder extends BroadcastReceiverBuilderBase<BroadcastReceiverBuilder> {
    public BroadcastReceiverBuilder(Context context) {
        super(context);
    }
}
