/*
 * Generates arithmetic problems as display strings for a difficulty setting and keeps the answer
 * to the latest one in a static field. getMathProblem chooses a generator, and each generator
 * draws an operator and operands through RandomUtil, passing bounds as upper then lower.
 * getSolution must be read after getMathProblem and before the next call, because every generated
 * problem overwrites it. Subtractions always put the larger operand first, so no answer is
 * negative.
 */
package com.welrifen.paid.util;

public class MathUtil {
	/**
	 * Holds the answer to the most recently generated problem; it is 0 until one is generated.
	 */
	private static int solution = 0;
	
	private static int EASY_MATH_LOWER = 1;
	private static int EASY_MATH_UPPER = 25;
	
	private static int MED_MATH_LOWER = 25;
	private static int MED_MATH_UPPER = 100;
	
	private static int HARD_MATH_LOWER = 25;
	private static int HARD_MATH_UPPER = 100;
	
	/**
	 * An unrecognized setting returns an empty string and leaves solution unchanged.
	 */
	public static String getMathProblem(String mathPorblemSetting) {
		String mathProblem = "";
		if(mathPorblemSetting.equals(IConstants.MATH_PROBLEM_EASY)) {
			mathProblem = getEasyProblem();
		}
		else if(mathPorblemSetting.equals(IConstants.MATH_PROBLEM_MEDIUM)){
			mathProblem = getMediumProblem();
		}
		else if(mathPorblemSetting.equals(IConstants.MATH_PROBLEM_HARD)) {
			mathProblem = getHardProblem();
		}
		return mathProblem;
	}
	
	/**
	 * Draws two operands between the easy bounds of 1 and 25. For example, 7 and 19 with "-" give
	 * "19 - 7" and a solution of 12.
	 */
	private static String getEasyProblem() {

		// get a random operator
		String operator = getRandomOperator(IConstants.MATH_PROBLEM_EASY);
		
		// get random numbers
		int num1 = RandomUtil.getRandomNumber(EASY_MATH_UPPER, EASY_MATH_LOWER);
		int num2 = RandomUtil.getRandomNumber(EASY_MATH_UPPER, EASY_MATH_LOWER);
		
		String problem = "";
		if(operator.equals("+")) {
			solution = num1 + num2;
			problem = num1 + " " + operator + " " + num2;
		}
		else {
			if(num1 > num2) {
				solution = num1 - num2;
				problem = num1 + " - " + num2;
			}
			else {
				solution = num2 - num1;
				problem = num2 + " - " + num1;
			}
		}
		return problem;
	}
	
	/**
	 * The first operand uses the 25..100 bounds and the second the 1..25 bounds. For "*", both
	 * operands are redrawn from 2..10 and 10..15 instead, so 4 and 12 give "4 * 12" and 48.
	 */
	private static String getMediumProblem() {
		// get any random operator (+, - or *)
				String operator = getRandomOperator(IConstants.MATH_PROBLEM_MEDIUM);
				
				// get random numbers
				int num1 = RandomUtil.getRandomNumber(HARD_MATH_UPPER, HARD_MATH_LOWER);
				int num2 = RandomUtil.getRandomNumber(EASY_MATH_UPPER, EASY_MATH_LOWER);
				
				String problem = "";
				if(operator.equals("+")) {
					solution = num1 + num2;
					problem = num1 + " " + operator + " " + num2;
				}
				else if(operator.equals("-")){
					if(num1 > num2) {
						solution = num1 - num2;
						problem = num1 + " " + operator + " " + num2;
					}
					else {
						solution = num2 - num1;
						problem = num2 + " " + operator + " " + num1;
					}
				}
				else if(operator.equals("*")){
					int max=10, min=2;
			
					int random1 = RandomUtil.getRandomNumber(max,min);
					int random2 = RandomUtil.getRandomNumber(15,10);
					solution = random1 * random2;
					problem = random1 + " " + operator + " " + random2;
				}
				
				return problem;
	}
	
	/**
	 * Passes the easy setting to getRandomOperator, so only + and - occur here. The difference or
	 * sum is scaled by a third number drawn between 2 and 10; for example, 35, 60 and 3 give "(60
	 * - 35) * 3" and 75.
	 */
	private static String getHardProblem() {
		// get a random operator
		String operator = getRandomOperator(IConstants.MATH_PROBLEM_EASY);
		
		// get random numbers
		int num1 = RandomUtil.getRandomNumber(HARD_MATH_UPPER, HARD_MATH_LOWER);
		int num2 = RandomUtil.getRandomNumber(HARD_MATH_UPPER, HARD_MATH_LOWER);
		int num3 = RandomUtil.getRandomNumber(10, 2);
		
		String problem = "";
		if(operator.equals("+")) {
			solution = (num1 + num2) * num3;
			problem = "(" + num1 + " + " + num2 + ") * " + num3;
		}
		else {
			if(num1 > num2) {
				solution = (num1 - num2) * num3;
				problem = "(" +num1 + " - " + num2 + ") * " + num3;
			}
			else {
				solution = (num2 - num1) * num3;
				problem = "(" + num2 + " - " + num1 + ") * " + num3;
			}
		}	
		
		return problem;
	}
	
	/**
	 * The easy setting draws a key between 1 and 2; every other setting draws between 1 and 3. Key
	 * 1 gives "+", 2 gives "-" and 3 gives "*", and any other key keeps "+".
	 */
	private static String getRandomOperator(String problemType) {
		String operator = "+";
		int randomOperatorKey = 1;
		if(problemType.equals(IConstants.MATH_PROBLEM_EASY)) {
			randomOperatorKey = RandomUtil.getRandomNumber(2, 1);
		}
		else{
			randomOperatorKey = RandomUtil.getRandomNumber(3, 1);
		}
		switch (randomOperatorKey) {			
				case 1: 
					operator = "+";
					break;
				case 2: 
					operator = "-";
					break;
				case 3: 
					operator = "*";
					break;
		}
		return operator;
	}
	
	public static int getSolution() {
		return solution;
	}
}
