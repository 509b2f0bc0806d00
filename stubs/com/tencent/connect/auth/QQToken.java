// Stand-in for QQ's sign-in SDK (a sign-in service): the signed-in user's ids.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    /**
     * Stored, but no getter reads it back, unlike the QQ SDK.
     */
    private String openId;
    private String accessToken;
    private String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }
}
