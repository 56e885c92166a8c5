package com.cydetia.b;

/**
 * One fee code of the pay config, or one paid record.
 */
public class CodeItem {
	public String id;
	public String key;
	public String price;
	public String day;

	public String toStr() {
		return "id:" + id + " key:" + key + " price:" + price + " day:" + day;
	}
}
