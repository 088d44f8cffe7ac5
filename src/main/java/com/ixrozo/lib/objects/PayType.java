/*
 * Fixed payment-channel codes in the type-safe enum style; the private constructor limits them to
 * these constants and toString yields the code string.
 */
package com.ixrozo.lib.objects;

public class PayType {

	public static final PayType CMCC = new PayType("211");
	public static final PayType CUCC = new PayType("213");
	public static final PayType CT = new PayType("215");
	public static final PayType ALIX = new PayType("31");
	public static final PayType CARD_BOBO = new PayType("98");
	/**
	 * These three CARD_ constants share the code "5", so toString cannot tell them apart, though
	 * they stay distinct objects by identity.
	 */
	public static final PayType CARD_DOTALK = new PayType("5");
	public static final PayType CARD_XIANGCALL = new PayType("5");
	public static final PayType CARD_XCJCALL = new PayType("5");
	public static final PayType UNION = new PayType("219");

	private final String value;

	private PayType(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}

}
