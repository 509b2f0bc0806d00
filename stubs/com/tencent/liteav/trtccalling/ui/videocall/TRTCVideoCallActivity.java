// Stand-in for Tencent's calling service (TRTC, not served): the video call screen, which closes on hangup.
package com.tencent.liteav.trtccalling.ui.videocall;

import android.content.Context;

import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TRTCVideoCallActivity extends TRTCAudioCallActivity {
    public static class UserInfo implements Serializable {
        public String userId;
        public String userAvatar;
        public String userName;
    }

    public static void startCallSomeone(Context context, UserInfo selfInfo, List<UserInfo> callUserInfoList) {
        // Opens the same blank screen as the audio call, only under this class.
        start(context, TRTCVideoCallActivity.class, selfInfo, new ArrayList<>(callUserInfoList));
    }
}
