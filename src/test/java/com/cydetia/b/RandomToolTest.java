/*
 * Checks RandomTool: ids are the requested count of lower-case letters, a count of 0 gives an
 * empty string, and only non-empty strings of letters and digits count as usable.
 */
package com.cydetia.b;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RandomToolTest {

	@Test
	public void randomIdsAreLowerCaseLettersOfTheGivenLength() {
		for (int i = 0; i < 200; i++)
			assertTrue(RandomTool.getRandomCharAndNumr(12).matches("[a-z]{12}"));
		assertTrue(RandomTool.getRandomCharAndNumr(0).isEmpty());
	}

	@Test
	public void onlyLettersAndDigitsAreUsable() {
		assertTrue(RandomTool.isRandomUsable("aZ09"));
		assertFalse(RandomTool.isRandomUsable("ab-1"));
		assertFalse(RandomTool.isRandomUsable(""));
	}
}
