/*
 * Reuses the parent's onCreate and onNewIntent, so only onResp differs. Every answer, of any type,
 * is posted as WxEvent type 2 with its errCode, and the activity closes without any server call.
 */
package com.quavilia.shop.wxapi;

import com.quavilia.shop.event.WxEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/** WeChat answers a payment here; the answer's errCode goes to MainPresenter on EventBus. */
public class WXPayEntryActivity extends WXEntryActivity {
    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(new WxEvent(2, null, resp.errCode));
        finish();
    }
}
