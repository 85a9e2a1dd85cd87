package com.misarel.shop.core.engine;

import com.misarel.mx.java.data.RestObject;
import com.misarel.shop.core.legacy.ServerOrder;

import java.util.ArrayList;
import java.util.Objects;

public class ServerOrders extends ArrayList<ServerOrder> implements RestObject {
    /**
     * Merges newly fetched orders: each replaces at most one old entry, then is appended.
     */
    public void update(ServerOrders newOrders) {

        for (ServerOrder newOrder : newOrders) {

            // Replace an existing order matching either id or partner order id
            for (ServerOrder oldOrder : this) {
                // Partner order ids only match when present; two null partner ids are not the same order.
                if (Objects.equals(newOrder.getId(), oldOrder.getId())
                ||  (newOrder.getPartnerOrderId() != null
                     && Objects.equals(newOrder.getPartnerOrderId(), oldOrder.getPartnerOrderId()))) {
                    this.remove(oldOrder);
                    // The break ends iteration right after remove, before the iterator can detect
                    // the change.
                    break;
                }
            }
            this.add(newOrder);
        }

    }
}
