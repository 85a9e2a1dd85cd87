/*
 * Writes extras into a given Intent. IntentOps.newTaskIntent applies these in array order.
 */
package com.misarel.mx.android;

import android.content.Intent;

public abstract class IntentExtrasModifier
{
	// <editor-fold defaultstate="collapsed" desc="Methods">
	public abstract void applyTo(Intent instance);
	// </editor-fold>
}
