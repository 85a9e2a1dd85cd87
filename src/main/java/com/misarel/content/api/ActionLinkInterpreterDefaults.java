/*
 * Supplies the two-argument execute form by calling the three-argument one with null extra intent
 * flags.
 */
package com.misarel.content.api;

import android.content.Context;

public final class ActionLinkInterpreterDefaults {
	public static void execute(IActionLinkInterpreter subject, IActionLink link, Context context) {
		subject.execute(link, context, null);
	}

}
