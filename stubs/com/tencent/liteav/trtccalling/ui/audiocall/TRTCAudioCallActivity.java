// Stand-in for Tencent's calling service (TRTC, not served): the audio call screen, which closes on hangup.
package com.tencent.liteav.trtccalling.ui.audiocall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.liteav.trtccalling.model.TRTCCalling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TRTCAudioCallActivity extends Activity {
    public static class UserInfo implements Serializable {
        public String userId;
        public String userAvatar;
        public String userName;
    }

    private final BroadcastReceiver hangupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static void startCallSomeone(Context context, UserInfo selfInfo, List<UserInfo> callUserInfoList) {
        start(context, TRTCAudioCallActivity.class, selfInfo, new ArrayList<>(callUserInfoList));
    }

    protected static void start(Context context, Class<?> screen, Serializable self, ArrayList<?> invitees) {
        // These extras are never read by the stub screens.
        Intent intent = new Intent(context, screen).putExtra("self_info", self).putExtra("invitees", invitees);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(hangupReceiver, new IntentFilter(TRTCCalling.ACTION_HANGUP), RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(hangupReceiver);
        super.onDestroy();
    }
}
