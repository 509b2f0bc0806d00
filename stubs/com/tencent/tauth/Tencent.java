// Stand-in for QQ's sign-in SDK (a sign-in service): login asks QQ's login screen for an answer with request
// code 11101; a RESULT_OK answer's JSON (extra "response") goes to onComplete, anything else to onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The listener is not kept; answers come only through onActivityResultData.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent("com.tencent.qq.LOGIN").setPackage("com.tencent.mobileqq")
                .putExtra("appid", token.getAppId()).putExtra("scope", scope);
        activity.startActivityForResult(intent, 11101);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // requestCode is ignored, and the response goes to onComplete as a String, where the QQ
        // SDK passes a JSONObject.
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("response") != null) {
            listener.onComplete(data.getStringExtra("response"));
        } else {
            listener.onCancel();
        }
        return true;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, null);
    }
}
