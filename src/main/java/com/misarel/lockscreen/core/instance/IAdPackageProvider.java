/*
 * Hands out ad packages one per takeNextAdPackage call.
 */
package com.misarel.lockscreen.core.instance;

public interface IAdPackageProvider
{
    IAdPackage takeNextAdPackage();
}
