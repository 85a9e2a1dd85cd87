/*
 * Fills library metadata by scanning a Field array for the static fields LIB_VERSION, LIB_BUILD,
 * LIB_NAME, LIB_COMMIT and LIB_MINIFIED. Each lookup has its own try block, so a field that is
 * missing, not static, inaccessible or of the wrong type leaves only its own value null. The
 * results are exposed through getters and Jackson.
 */
package com.misarel.sdk.androidlib.env;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;

import java.lang.reflect.Field;

public class LibInfo implements RestObject {

    public LibInfo(Field[] fields) {
        // Fields are matched by name, so if two fields in the array share a name, the later one
        // wins.
        for (Field field : fields) {
            try {
                if (field.getName().equals("LIB_VERSION")) {
                    // field.get(null) reads only static fields; an instance field throws, and the
                    // exception is swallowed.
                    version = (String) field.get(null);
                }
            } catch (Exception ignore) {
            }
            try {
                if (field.getName().equals("LIB_BUILD")) {
                    // LIB_BUILD must be a String of digits: "42" gives 42, while an Integer-typed
                    // field fails the cast and build stays null.
                    build = Integer.valueOf((String) field.get(null));
                }
            } catch (Exception ignore) {
            }
            try {
                if (field.getName().equals("LIB_NAME")) {
                    name = (String) field.get(null);
                }
            } catch (Exception ignore) {
            }
            try {
                if (field.getName().equals("LIB_COMMIT")) {
                    commit = (String) field.get(null);
                }
            } catch (Exception ignore) {
            }
            try {
                if (field.getName().equals("LIB_MINIFIED")) {
                    // Field.get boxes a primitive boolean, so both boolean and Boolean fields work
                    // here.
                    minified = (Boolean) field.get(null);
                }
            } catch (Exception ignore) {
            }
        }
    }

    public Integer getBuild() {
        return build;
    }

    public String getCommit() {
        return commit;
    }

    public Boolean getMinified() {
        return minified;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @JsonProperty
    @Loggable
    private String version;

    @JsonProperty
    @Loggable
    private Integer build;

    @JsonProperty
    @Loggable
    private String name;

    @JsonProperty
    @Loggable
    private String commit;

    @JsonProperty
    @Loggable
    private Boolean minified;
}
