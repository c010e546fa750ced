// Stand-in for the Alipay SDK PayTask. Billing: no payment can be made here, so every payment answers
// "6001" (cancelled by the user), unpaid. Only test code may set resultStatusForTests.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** When non-null, payV2 answers this status instead (tests only; main code never sets it). */
    public static volatile String resultStatusForTests = null;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = resultStatusForTests != null ? resultStatusForTests : "6001";
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
