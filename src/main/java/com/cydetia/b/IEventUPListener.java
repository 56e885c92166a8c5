/*
 * Callback that receives an event's name and the code its upload ended with.
 */
package com.cydetia.b;

public interface IEventUPListener {

	public void eventCallBack(String event, int code);

}
