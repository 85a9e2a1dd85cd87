/*
 * A list of ServerUserAspect entries that can be passed as a RestObject; it behaves as a plain
 * ArrayList, with Jackson's field and accessor auto-detection turned off.
 */
package com.misarel.user.core.engine;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.misarel.mx.java.data.RestObject;

import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility =
        JsonAutoDetect.Visibility.NONE)
public final class ServerUserAspectList extends ArrayList<ServerUserAspect> implements RestObject, List<ServerUserAspect> {
    public static final String API_VERSION = "1.0";
}
