// Stand-in for Tencent's calling service (TRTC, not served): signing in always succeeds here.
package com.tencent.liteav.login.model;

public class ProfileManager {
    private static final ProfileManager instance = new ProfileManager();

    public interface ActionCallback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    public static ProfileManager getInstance() {
        return instance;
    }

    public void login(String userId, String token, ActionCallback callback) {
        callback.onSuccess();
    }
}
