/*
 * Wraps a batch of loaded swipes for upload, serialized as "swipes" with the id of the last one.
 * The server's reply, of the same type, carries counts, and acknowledgeReceipt deletes local rows
 * only when every swipe in the batch was saved.
 */
package com.misarel.content.core.schedules.model.v60;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;

import java.util.List;

/**
 * Package the swipe list into a result
 */

public class SwipeResults implements RestObject {
    public SwipeResults() {
    }

    @JsonProperty
    private Integer savedSwipes;
    @JsonProperty
    private Integer failedSwipes;
    @JsonProperty
    private Integer duplicateSwipes;
    @JsonProperty("swipes") @Loggable
    private List<Swipe> adShows;
    @JsonProperty
    private Long lastSwipeId;

    /**
     * With 20 swipes and lastSwipeId 57, a reply with savedSwipes 20 deletes rows up to id 57; 19
     * or null leaves all rows in place.
     */
    public void acknowledgeReceipt(SwipeResults results) {
        if (lastSwipeId != null &&
                results.savedSwipes != null &&
                results.savedSwipes.equals(adShows.size())) {
            Swipe.clearOldRecords(lastSwipeId);
        }
    }

    public boolean isEmpty() {
        return adShows == null || adShows.size() <= 0;
    }

    public SwipeResults(List<Swipe> swipes) {
        adShows = swipes;
        if (swipes != null && adShows.size() > 0) {
            // loadAll orders by _id, so the last element holds the highest id in the batch.
            lastSwipeId = adShows.get(adShows.size() - 1).id;
        }
    }


}
