package com.misarel.user.api;

import com.misarel.sdk.javalib.configuration.PropertyKey;

/**
 * Property keys for user settings; both keys are persistent.
 */
public class UserProperties<DataType> extends PropertyKey<DataType> {

    private UserProperties(final String easyName) {
        super(easyName);
    }

    /**
     * @deprecated the use of oemId is deprecated, use {@link UserId} instead
     */
    @Deprecated
    public static final PropertyKey<String> OEM_ID = new UserProperties<String>("oemId").makePersistent();

    /**
     * Stores the structured UserId, which takes over from the plain oemId key.
     */
    public static final PropertyKey<UserId> USER_ID= new UserProperties<UserId>("userId").makePersistent();

}
