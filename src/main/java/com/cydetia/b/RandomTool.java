/*
 * Static helpers that build random lowercase strings and check whether a string holds only ASCII
 * letters and digits, all drawing on one shared Random.
 */
package com.cydetia.b;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RandomTool {
	static Random random = new Random();
	/**
	 * 获取length 长度的随机字符串，由小写字母组成
	 * 
	 * @param length
	 * @return
	 */
	public static String getRandomCharAndNumr(Integer length) {
		String str = "";
		if (random == null)
			random = new Random();
		// Each step appends one char from 97 to 122, i.e. 'a' to 'z'; a length of 0 gives "".
		for (int i = 0; i < length; i++) {
			str = str
					+ (char) getRandom(97, 122);
		}
		return str;
	}

	/**
	 * 字母+数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isRandomUsable(String str) {
		// The + quantifier makes an empty string fail.
		String regExp = "^[A-Za-z0-9]+$";
		Pattern pat = Pattern.compile(regExp);
		Matcher mat = pat.matcher(str);
		return mat.matches();
	}

	// random int between min and max, both inclusive
	private static int getRandom(int min, int max) {
		if (random == null)
			random = new Random();
		// The range size is max - min + 1, so 97..122 gives 26 values offset by 97.
		return Math.abs(Math.abs(random.nextInt()) % (max - min + 1) + min);
	}
}
