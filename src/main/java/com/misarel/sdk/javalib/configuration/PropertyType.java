package com.misarel.sdk.javalib.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.interfaces.IHasId;

public final class PropertyType
{
    /**
     * possible modes of data represented by this type.
     */
    private enum Mode implements IHasId {

        UNASSIGNED (0),

        INT (1),

        FLOAT (2),

        DOUBLE (3),

        STRING (4),

        /**
         * represents an object
         */
        OBJECT (5); 

        private final int id; 

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            // This prints as the display name of Mode plus the constant name, not as the bare
            // constant name.
            return ClassOps.composeDisplayNameFor(Mode.class) + "." + name();
        } 

        Mode(int id) {
            this.id = id;
        }
    }

    /**
     * id of the mode of the corresponding property.
     */
    @JsonProperty
    private Integer modeId;

    /**
     * name of the data class which the property represents.
     */
    @JsonProperty
    private String objectClassName;

}
