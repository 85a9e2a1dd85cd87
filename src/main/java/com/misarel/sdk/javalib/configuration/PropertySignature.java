/*
 * Jackson-serialized pairing of a property's PropertyType with its string identifier.
 */
package com.misarel.sdk.javalib.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class PropertySignature
{
    @JsonProperty
    private PropertyType type;

    @JsonProperty
    private String identifier;

}
