/*
 * Represents one AATKit ad placement by its name, AATKit id and banner or native type. create
 * registers it through AddapptrHandler, loadAd requests an ad through the same handler by id, and
 * the handler calls onNewAd when an ad arrives.
 */
package com.misarel.content.core.addapptr;

import android.app.Activity;
import android.widget.Toast;

import com.taltator.addapptr.BannerPlacementLayout;
import com.misarel.sdk.api.Sdk;

public class ProgrammaticPlacement {
    public enum Type {
        BANNER,
        NATIVE
    }

    private String name;
    private int id;
    private Type type;

    /**
     * Constructing a placement directly does not register it with AddapptrHandler, so it receives
     * no ad callbacks; create does the registration.
     */
    public ProgrammaticPlacement(String name, int id, Type type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public static ProgrammaticPlacement create(String name, Type type) throws AddapptrException {
        return AddapptrHandler.get().createPlacement(name, type);
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public boolean loadAd(Activity activity) {
        return AddapptrHandler.get().loadAd(id, activity);
    }

    public void onNewAd() {
        Sdk.env().toast("We got an ad!", Toast.LENGTH_SHORT);
    }

    public void onNewAd(BannerPlacementLayout layout) {
        Sdk.env().toast("We got a Banner ad!", Toast.LENGTH_SHORT);
    }
}
