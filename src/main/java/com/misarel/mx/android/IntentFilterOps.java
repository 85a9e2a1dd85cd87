/*
 * Builds an IntentFilter from one required action plus any number of further actions.
 */
package com.misarel.mx.android;

import android.content.IntentFilter;

public final class IntentFilterOps
{
	// <editor-fold defaultstate="collapsed" desc="Constructors">
	private IntentFilterOps()
	{
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Methods">
	public static IntentFilter newWithActions(String firstAction, String... moreActions)
	{
		IntentFilter holder = new IntentFilter();
		
		holder.addAction(firstAction);
		
		// An explicit (String[]) null is treated as no further actions. Null elements inside the
		// array are passed on to addAction as they are.
		if (moreActions != null)
		{
			for(String action : moreActions)
			{
				holder.addAction(action);
			}
		}
		
		return holder;
	}
	// </editor-fold>
}
