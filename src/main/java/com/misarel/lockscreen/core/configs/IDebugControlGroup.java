/*
 * Named groups under which debug controls are registered. Each constant is an anonymous instance
 * whose only behavior is returning a fixed display name, so groups are told apart by identity.
 */
package com.misarel.lockscreen.core.configs;

public interface IDebugControlGroup {
	
	IDebugControlGroup UNSPECIFIED = new IDebugControlGroup() {
		@Override
		public String getDisplayName() {
			return "Unspecified";
		}
	};
	
	IDebugControlGroup THIS_APPLICATION = new IDebugControlGroup() {
		@Override
		public String getDisplayName() {
			return "This Application";
		}
	};
	
	IDebugControlGroup THIS_DEVICE = new IDebugControlGroup() {
		@Override
		public String getDisplayName() {
			return "This Device";
		}
	};
	
	IDebugControlGroup LOCK_SCREEN = new IDebugControlGroup() {
		@Override
		public String getDisplayName() {
			return "Lock Screen";
		}
	};
	
	IDebugControlGroup LOCK_SCREEN_DEBUG_UTIL = new IDebugControlGroup() {
		@Override
		public String getDisplayName() {
			return "Lock Screen Debug Util.";
		}
	};
	
	IDebugControlGroup LOCK_SCREEN_CONFIGURATION = new IDebugControlGroup() {
		@Override
		public String getDisplayName() {
			return "Lock Screen Configuration";
		}
	};
	
	IDebugControlGroup LOCK_SCREEN_CONTENT = new IDebugControlGroup() {
		@Override
		public String getDisplayName() {
			return "Lock Screen Content";
		}
	};
	
	IDebugControlGroup MISC_TESTS = new IDebugControlGroup() {
		@Override
		public String getDisplayName() {
			return "Misc. Tests";
		}
	};
	
	
	
	/**
	 * Not a separate group but the same instance as UNSPECIFIED, so DEFAULT == UNSPECIFIED holds
	 * and both show "Unspecified".
	 */
	IDebugControlGroup DEFAULT = UNSPECIFIED;
	
	
	
	/**
	 * Text shown for the group. Every constant above returns a fixed literal.
	 */
	String getDisplayName();
	
}
