/*
 * Extends ServerOrder without adding or overriding any members.
 */
package com.misarel.shop.core.services;

import com.misarel.shop.core.legacy.ServerOrder;

public class OrderImpl
extends ServerOrder
{}
