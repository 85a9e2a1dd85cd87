package com.misarel.sdk.core.engine;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.misarel.mx.java.data.RestObject;

/**
 * A module of the SDK as the registration response lists it; its fields are not read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SdkComponent implements RestObject {
}
