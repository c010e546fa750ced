/*
 * Copies the resultStatus, result and memo entries of a payment result map into fields. A null map
 * or a missing key leaves the matching field null, so test the status as
 * "9000".equals(getResultStatus()) to avoid a NullPointerException.
 */
package com.teltelin.wish.teltelin.payment;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果的包装: resultStatus 为 "9000" 表示支付成功
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "resultStatus='" + resultStatus + '\'' +
                ", result='" + result + '\'' +
                ", memo='" + memo + '\'' +
                '}';
    }
}
