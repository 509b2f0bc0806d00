// Stand-in for China UMS's unified pay plugin (billing): answers unpaid (1000, cancelled) on the main thread
// unless a test's own call sets another code.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnifyPayPlugin {
    private static final UnifyPayPlugin instance = new UnifyPayPlugin();
    private static String answer = "1000";
    private UnifyPayListener listener;

    public static UnifyPayPlugin getInstance(Context context) {
        return instance;
    }

    public static void setAnswer(String resultCode) {
        answer = resultCode;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        String code = answer;
        // No payment app is launched, and resultInfo is only the channel text, not the plugin's
        // own result info.
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(code, "channel " + request.payChannel));
    }
}
