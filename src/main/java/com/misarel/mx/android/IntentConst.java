/*
 * Holds intent action strings as compile-time constants in nested, non-instantiable classes, so
 * callers can avoid repeating the literal.
 */
package com.misarel.mx.android;

@SuppressWarnings("all")
public final class IntentConst
{
	// <editor-fold defaultstate="collapsed" desc="Constructors">
	private IntentConst()
	{
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Constants">
	
	public static final class Action
	{
		private Action()
		{
		}
		
		
		public static final String SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
	}
	// </editor-fold>
}
