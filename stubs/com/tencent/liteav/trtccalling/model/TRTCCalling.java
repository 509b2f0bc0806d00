// Stand-in for Tencent's calling service (TRTC, not served): hangup() tells the open call screen to close.
package com.tencent.liteav.trtccalling.model;

import android.content.Context;
import android.content.Intent;

public class TRTCCalling {
    public static final String ACTION_HANGUP = "com.tencent.liteav.trtccalling.HANGUP";
    private static TRTCCalling instance;
    private final Context context;

    private TRTCCalling(Context context) {
        this.context = context;
    }

    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCalling(context.getApplicationContext());
        }
        return instance;
    }

    public void hangup() {
        context.sendBroadcast(new Intent(ACTION_HANGUP).setPackage(context.getPackageName()));
    }
}
