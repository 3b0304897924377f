/*
 * Draws bounded random integers from one shared Random.
 */
package com.welrifen.paid.util;

import java.util.Random;

/**
 * Random numbers for the math problems, the puzzle and the random song.
 */
public class RandomUtil {

	private static final Random random = new Random();

	/** A random number from min to max, both ends included. */
	public static int getRandomNumber(int max, int min) {
		// Takes max first, e.g. (10, 1) gives 1 + nextInt(10), which is 1 to 10. A max below min
		// makes nextInt throw.
		return min + random.nextInt(max - min + 1);
	}
}
