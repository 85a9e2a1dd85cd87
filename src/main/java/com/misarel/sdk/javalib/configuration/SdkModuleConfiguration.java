/*
 * Empty marker interface that bounds the type SdkConfiguration.add accepts.
 */
package com.misarel.sdk.javalib.configuration;

public interface SdkModuleConfiguration
{
}
