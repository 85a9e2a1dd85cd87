/*
 * One selectable aspect read from JSON, with key, sort order, type id, text, icon and index, plus
 * a local active flag; the class serves as both a province and an interest. Auto-detection is off,
 * so only annotated fields are mapped.
 */
package com.misarel.user.core.engine;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;
import com.misarel.user.api.Interest;
import com.misarel.user.api.Province;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ServerUserAspect implements RestObject, Province, Interest {

    @JsonProperty
    private String key;

    @JsonProperty
    private Integer sort;

    /**
     * Maps to UserAspects
     */
    @JsonProperty
    private Integer typeId;

    @JsonProperty
    @Loggable
    private String text;

    @JsonProperty
    private MultiMediaFile icon;

    @JsonProperty
    private Integer index;

    /**
     * User selection status
     */
    private boolean active;

    /**
     * No-arg constructor
     */
    public ServerUserAspect() {
    }

    /**************** GETTERS / SETTERS ****************/

    @Override
    public MultiMediaFile getIcon() {
        return icon;
    }

    @Override
    public Integer getIndex() {
        return index;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * Maps the numeric typeId to a UserAspects value by calling UserAspects.get on every call.
     */
    public UserAspects getType() { return UserAspects.get(typeId); }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * active has no JsonProperty, so it is never serialized and starts false after parsing;
     * returning this as an Interest allows chained calls.
     */
    @Override
    public Interest setActive(boolean state) {
        active = state;
        return this;
    }
}
