/*
 * Checks MathUtil's generator against its own answer: for each level, 200 drawn problems are
 * worked out from their text and compared with getSolution(), which must describe the problem
 * drawn last.
 */
package com.welrifen.paid.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilTest {

	/** Each problem's text, worked out by hand, gives the solution MathUtil stores for it. */
	@Test
	public void problemsMatchTheirSolutions() {
		for (String level : new String[] {IConstants.MATH_PROBLEM_EASY, IConstants.MATH_PROBLEM_MEDIUM, IConstants.MATH_PROBLEM_HARD}) {
			for (int i = 0; i < 200; i++) {
				String problem = MathUtil.getMathProblem(level);
				assertEquals(problem, evaluate(problem), MathUtil.getSolution());
			}
		}
	}

	/** Evaluates "a op b" or "(a op b) * c" from left to right, which is their order here. */
	private static int evaluate(String problem) {
		// With parentheses dropped, tokens alternate number and operator: "(3 + 4) * 2" becomes 3
		// + 4 * 2, folded as 7, then 14.
		String[] t = problem.replaceAll("[()]", "").trim().split("\\s+");
		int value = Integer.parseInt(t[0]);
		for (int i = 1; i < t.length; i += 2) {
			int b = Integer.parseInt(t[i + 1]);
			// Any operator other than + or - is taken as multiplication.
			value = t[i].equals("+") ? value + b : t[i].equals("-") ? value - b : value * b;
		}
		return value;
	}
}
