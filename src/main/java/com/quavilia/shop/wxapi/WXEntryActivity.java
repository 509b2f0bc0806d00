/*
 * Receives WeChat's answers through the open SDK: onCreate and onNewIntent both pass the intent to
 * handleIntent, which calls onResp. A good sign-in code is posted to the server's wx_login
 * endpoint. The activity finishes only after the server answers or the request fails, so it stays
 * open for the whole round trip.
 */
package com.quavilia.shop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quavilia.shop.config.Api;
import com.quavilia.shop.event.WxEvent;
import com.quavilia.shop.utils.JsonParseUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/** WeChat answers a sign-in here: its code goes to the server, whose answer goes to MainPresenter as WxEvent type 1. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent returns the latest answer when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other answer type closes the activity without a word.
        if (!(resp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // A cancel and every other failure both close at once, with only the toast to show for
            // it.
            showToast(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "授权取消" : "授权失败");
            finish();
            return;
        }
        // Sent as the form field "code"; the tests see the body code=wx-code.
        OkHttpUtils.post().url(Api.WX_LOGIN)
                .addParams("code", ((SendAuth.Resp) resp).code)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("登录失败");
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                JsonParseUtils jsonParseUtils = JsonParseUtils.getInstance(response);
                // On success the datas object rides on the event. On a refused answer only a toast
                // is shown and nothing is posted.
                if (jsonParseUtils.parseStatus()) {
                    EventBus.getDefault().post(new WxEvent(1, jsonParseUtils.parseData()));
                } else {
                    showToast("登录失败");
                }
                finish();
            }
        });
    }

    private void showToast(String msg) {
        // The application context lets the toast outlive the finished activity.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
