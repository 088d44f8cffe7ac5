/*
 * Parses the string returned by PayTask.pay and keeps only the resultStatus value.
 */
package com.ixrozo.extralib.alipay;

import android.text.TextUtils;

/**
 * 支付宝PayTask.pay返回串的解析：resultStatus={..};memo={..};result={..}
 */
public class PayResult {
    private String resultStatus;

    /**
     * 取出resultStatus={...}花括号中的值，没有时为null
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult))
            return;

        String prefix = "resultStatus={";
        int start = rawResult.indexOf(prefix);
        if (start < 0)
            return;
        start += prefix.length();
        // The search starts after the prefix, so the first '}' after it closes the value; e.g.
        // "resultStatus={abc};memo={}" gives "abc".
        int end = rawResult.indexOf("}", start);
        if (end < 0)
            return;
        resultStatus = rawResult.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
