/*
 * Serializable registration record. It holds either a successful registration with keys, partner
 * name and ids, a failure, or nothing, as in the empty default.
 */
package com.misarel.sdk.api;

import com.misarel.sdk.javalib.callbacks.ServiceFailure;

import java.io.Serializable;
import java.util.Objects;

public class SdkRegistration implements Serializable
{
  private ServiceFailure failure;
  private Integer id;
  private String partnerKey;
  private String sdkKey;
  private String partnerName;
  private Integer registrationId;

  /**
   * The argument order is sdkKey before partnerKey, the reverse of the field order.
   */
  public SdkRegistration(
      Integer id,
      String sdkKey,
      String partnerKey,
      String partnerName,
      Integer registrationId
  )
  {
    this.id = id;
    this.partnerKey = partnerKey;
    this.sdkKey = sdkKey;
    this.partnerName = partnerName;
    this.registrationId = registrationId;
  }

  public SdkRegistration(ServiceFailure failure)
  {
    this.failure = failure;
  }

  public SdkRegistration()
  {
  }

  public ServiceFailure getFailure()
  {
    return failure;
  }

  public Integer getId()
  {
    return id;
  }

  public String getPartnerKey()
  {
    return partnerKey;
  }

  /**
   * Only the two keys decide validity, so the empty default and a failure-only instance are both
   * invalid.
   */
  public boolean isValid()
  {
    return this.partnerKey != null && this.sdkKey != null;
  }

  public boolean isValid(String partnerKey, String sdkKey)
  {
    // Objects.equals treats two nulls as equal, so an empty instance passes isValid(null, null)
    // even though isValid() returns false.
    return Objects.equals(partnerKey, this.partnerKey) && Objects.equals(sdkKey, this.sdkKey);
  }

  public String getPartnerName()
  {
    return partnerName;
  }

  public Integer getRegistrationId()
  {
    return registrationId;
  }

  public static SdkRegistration getDefaultValue()
  {
    // The default is the empty, invalid registration.
    return new SdkRegistration();
  }

  public static boolean isPersistent()
  {
    return true;
  }
}
