/*
 * Holds a mutable availability flag for one pooled instance.
 */
package com.misarel.mx.java.instanceUtil;

final class InstanceInfo
{
	public boolean isAvailable;
}
