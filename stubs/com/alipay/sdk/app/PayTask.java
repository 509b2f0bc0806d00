// Stand-in for Alipay's SDK (billing): answers unpaid (6001, cancelled) unless a test's own call sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String answer = "6001";

    public PayTask(Activity activity) {
    }

    public static void setAnswer(String resultStatus) {
        answer = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        // Only resultStatus is set; Alipay's map also carries result and memo.
        result.put("resultStatus", answer);
        return result;
    }
}
