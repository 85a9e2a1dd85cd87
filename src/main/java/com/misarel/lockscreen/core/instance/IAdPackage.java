/*
 * A marker interface with no members, returned by IAdPackageProvider.
 */
package com.misarel.lockscreen.core.instance;

public
interface IAdPackage
{
}
