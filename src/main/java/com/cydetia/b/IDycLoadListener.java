/*
 * Callback with no arguments, called when the load started by startDycLoad ends.
 */
package com.cydetia.b;

public interface IDycLoadListener {

	public void doFinished();

}
