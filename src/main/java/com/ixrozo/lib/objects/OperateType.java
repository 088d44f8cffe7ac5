/*
 * Fixed set of operation constants in the type-safe enum style: the private constructor allows
 * only these three, and toString gives each one's text.
 */
package com.ixrozo.lib.objects;

public class OperateType {

	public static final OperateType OPEN = new OperateType("open");
	public static final OperateType CANCEL = new OperateType("cancel");
	public static final OperateType SEARCH = new OperateType("search");

	private final String value;

	private OperateType(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}

}
