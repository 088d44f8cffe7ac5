/*
 * Holds the pay result message code and the order and signature strings that Pay.alipay reads.
 */
package com.ixrozo.extralib.alipay;

public class Constants {

    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;

    public static String SIGN  = "";
    public static String ORDERCONFIG = "";
}
