package com.misarel.mx.java;

public enum AssignmentOption
{
	/**
	 Ensure a variable is not being reassigned.
	 */
	ASSERT_WAS_UNASSIGNED
}
