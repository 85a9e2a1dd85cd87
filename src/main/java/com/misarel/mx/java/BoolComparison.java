/*
 * Classifies two booleans by which are true: only a gives A, only b gives B, both give AB, and
 * neither gives NEITHER.
 */
package com.misarel.mx.java;

public final class BoolComparison
{
	private BoolComparison() {}

	public enum Result { NEITHER, A, B, AB }

	public static Result evaluate(boolean a, boolean b)
	{
		if (a != b) { return a ? Result.A : Result.B; }
		else { return a ? Result.AB : Result.NEITHER; }
	}
}
