// Stand-in for QQ's sign-in SDK (a sign-in service): there is no QQ server here, so getUserInfo answers onError
// unless a test's own call gives the user's info.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private static String answer;

    public UserInfo(Context context, QQToken token) {
    }

    public static void setAnswer(String userInfoJson) {
        answer = userInfoJson;
    }

    public void getUserInfo(IUiListener listener) {
        if (answer == null) {
            listener.onError(new UiError(-1, "no QQ server"));
        } else {
            // Passes the JSON as a String, where the QQ SDK passes a JSONObject.
            listener.onComplete(answer);
        }
    }
}
