/*
 * List of interests that can also be looked up by key and accepts data observers.
 */
package com.misarel.user.api;

import com.misarel.sdk.javalib.data.DataObserver;

import java.util.List;

public interface Interests extends List<Interest> {

    Interest get(String key);

    void addObserver(DataObserver<Interests> observer);

    void removeObserver(DataObserver<Interests> observer);

}
