/*
 * Declares an empty public class with no fields or methods.
 */
package com.gardavan.ldzj2013hhb;

public class GameDraw {
}
