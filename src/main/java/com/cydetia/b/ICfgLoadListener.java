/*
 * Callback that a config load calls with an integer outcome flag.
 */
package com.cydetia.b;

public interface ICfgLoadListener {

	public void doLoadFinished(int flag);

}
