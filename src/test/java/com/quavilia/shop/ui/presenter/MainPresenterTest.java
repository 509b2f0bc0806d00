/*
 * Drives MainPresenter through MainActivity under Robolectric. The tests call the JavaScript
 * bridge as the page would and check what follows: URLs loaded, JavaScript run, toasts, dialogs,
 * started activities and services, broadcasts and HTTP requests. One MockWebServer, shared by
 * every test, answers both the shop server and QQ's graph server, so each test queues the answers
 * it needs in the order the requests go out and drains what it used. WeChat is registered with the
 * package manager on demand, the payment SDKs return scripted answers, and tearDown resets those
 * answers.
 */
package com.quavilia.shop.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.quavilia.shop.config.Api;
import com.quavilia.shop.config.Constants;
import com.quavilia.shop.event.WxEvent;
import com.quavilia.shop.service.CallService;
import com.quavilia.shop.ui.activity.MainActivity;
import com.quavilia.shop.utils.CommonTools;
import com.quavilia.shop.wxapi.WXEntryActivity;
import com.quavilia.shop.wxapi.WXPayEntryActivity;
import com.tencent.connect.UserInfo;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.model.TRTCVideoEvent;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {
    /**
     * Static, so its URL exists before Api loads and one server serves every test. Requests and
     * queued answers carry over between tests unless taken.
     */
    private static final MockWebServer server = new MockWebServer();

    static {
        // Runs as the test class initializes, before any test touches Api, whose URLs are fixed
        // when it loads.
        System.setProperty("shop.server", server.url("/").toString());
        // QQ's graph server is reached at the test's server
        OkHttpUtils.setClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build())
                .build())).build());
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView page;
    /**
     * The object the presenter registered under the name "android"; the tests call its methods as
     * the page's JavaScript would.
     */
    private MainPresenter.JsCallAndroid js;

    /**
     * setup runs create, start and resume, so initView, requestPermissions and onResume have all
     * happened before a test acts.
     */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        page = (WebView) activity.webView().getView();
        js = (MainPresenter.JsCallAndroid) shadowOf(page).getJavascriptInterface("android");
    }

    private void start() {
        // No url extra, so the presenter loads its default shop page.
        start(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void tearDown() {
        // Destroying the activity lets the presenter leave EventBus, so a later test's events
        // never reach a stale presenter.
        if (controller != null) {
            controller.destroy();
        }
        // Puts the scripted answers back to the codes the tests treat as cancels ("6001" for
        // Alipay, "1000" for UnifyPay) and clears QQ's user info, so no answer leaks into the next
        // test.
        PayTask.setAnswer("6001");
        UnifyPayPlugin.setAnswer("1000");
        UserInfo.setAnswer(null);
    }

    private boolean errorViewShows() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        // The same path Launch uses: the activity's frame, then its child 1.
        return ((ViewGroup) root.getChildAt(0)).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /**
     * Polls up to 500 times, 10 ms apart, for about 5 seconds in all. It idles the main looper
     * each round so posted work such as toasts and network callbacks runs, then fails the test if
     * the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Compares only the latest toast, so a toast with the same text shown earlier satisfies it at
     * once; reset ShadowToast when the same text may repeat.
     */
    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String lastUrl() {
        return shadowOf(page).getLastLoadedUrl();
    }

    private void click(String text) {
        // Searches the newest dialog's window for the label and clicks it.
        clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search in which the first TextView with exactly that text wins; Buttons count
     * because they are TextViews. It returns false when nothing matches, and click discards that,
     * so a test must check the effect.
     */
    private static boolean clickIn(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // WeChat as Android sees it when installed: its package, signed with the certificate that the SDK checks
    private void installWeChat() throws Exception {
        String sdk = new String(PayReq.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes(),
                StandardCharsets.ISO_8859_1);
        Matcher certificate = Pattern.compile("308202eb[0-9a-f]+").matcher(sdk);
        assertTrue(certificate.find());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(certificate.group())};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    // WeChat's answer, sent to the app's entry activity the way WeChat sends it
    private <T extends Activity> void answerFromWeChat(Class<T> entry, BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", args.token);
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup();
    }

    /**
     * The default page is WAP_URL plus "?isapp=android", with mixed content never allowed. A url
     * extra replaces the default, and the error view stays hidden.
     */
    @Test
    public void startLoadsTheShopOrTheIntentsUrl() {
        start();
        assertEquals(Api.WAP_URL + "?isapp=android", lastUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // Destroyed first so the first presenter leaves EventBus before a second activity starts;
        // tearDown destroys the second.
        controller.destroy();
        start(new Intent(Intent.ACTION_MAIN).putExtra("url", "http://shop.test/goods.html"));
        assertEquals("http://shop.test/goods.html", lastUrl());
        assertTrue(!errorViewShows());
    }

    @Test
    public void startWithoutNetworkShowsTheErrorView() {
        // With no active network at start, the presenter is expected to show the error view
        // instead of the page.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        assertTrue(errorViewShows());
    }

    /**
     * The WebViewClient consumes every URL. tel: opens an ACTION_VIEW intent for the dialer, and
     * anything else loads in the same WebView. An SSL error is cancelled, never proceeded, and
     * every geolocation prompt is granted.
     */
    @Test
    public void browsingKeepsLinksInTheWebViewAndCallsOutForTel() {
        start();
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:10086"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page, "https://shop.test/cart.html"));
        assertEquals("https://shop.test/cart.html", lastUrl());
        boolean[] cancelled = {false};
        client.onReceivedSslError(page, new android.webkit.SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://shop.test/"));
        assertTrue(cancelled[0]);
        boolean[] allowed = {false};
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://shop.test",
                (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);
    }

    @Test
    public void aFailedPageShowsTheErrorViewAndProgressTheLoadingDialog() {
        start();
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        client.onReceivedError(page, new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://shop.test/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        }, new android.webkit.WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "host lookup"; }
        });
        client.onPageFinished(page, "https://shop.test/");
        assertTrue(errorViewShows());
        client.onPageFinished(page, "https://shop.test/");
        assertTrue(!errorViewShows());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Set to a non-null marker before each chooser, so that assertNull proves the callback ran
     * with null.
     */
    private Uri[] chosen;

    /**
     * Opens the page's file chooser with null params, captures what the presenter hands back, then
     * picks the named entry from the menu it shows.
     */
    private void openFileChooser(String item) {
        chosen = new Uri[]{Uri.EMPTY};
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> chosen = value, null);
        click(item);
    }

    /**
     * The picture entry ("相册选择") starts a system chooser with request code 2, and the video entry
     * ("本地视频选择") uses code 188. In both cases the chosen Uri reaches the page's callback.
     */
    @Test
    public void fileUploadAsksForAPictureOrAVideoAndHandsTheFileToThePage() {
        start();
        openFileChooser("相册选择");
        ShadowActivity.IntentForResult picture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, picture.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picture.intent.getAction());
        shadowOf(activity).receiveResult(picture.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), chosen[0]);
        openFileChooser("本地视频选择");
        ShadowActivity.IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(188, video.requestCode);
        shadowOf(activity).receiveResult(video.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/v.mp4")));
        assertEquals(Uri.parse("file:///sdcard/v.mp4"), chosen[0]);
    }

    /**
     * A cancelled result from either entry, or the menu's "取消" button, returns null to the page.
     * The looper is idled so the dialog's cancel listener runs. A result with ClipData gives one
     * Uri per item, here 2.
     */
    @Test
    public void theFileChooserCancelledOrWithSeveralFiles() {
        start();
        openFileChooser("相册选择");
        Intent picture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picture, Activity.RESULT_CANCELED, null);
        assertNull(chosen);
        openFileChooser("本地视频选择");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen);
        openFileChooser("取消");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(chosen);
        openFileChooser("相册选择");
        Intent several = new Intent();
        several.setClipData(ClipData.newRawUri("", Uri.parse("content://media/1")));
        several.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/2")));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, several);
        assertEquals(2, chosen.length);
        assertEquals(Uri.parse("content://media/2"), chosen[1]);
    }

    /**
     * Reads the alias kept in the "jpush" preferences; null once it has been deleted.
     */
    private String alias() {
        return app.getSharedPreferences("jpush", 0).getString("alias", null);
    }

    /**
     * login sets the push alias to the user id, starts CallService and stores the id and key,
     * which survive a new activity because Constants keeps them in preferences.
     */
    @Test
    public void loginSetsTheAliasKeepsTheIdsAndRunsTheCallService() {
        start();
        js.login("u1", "sig1");
        assertEquals("u1", alias());
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.destroy();
        start();
        assertEquals("u1", Constants.getPermId());
        assertEquals("sig1", Constants.getPermKey());
    }

    /**
     * logout undoes login: the alias is gone, both ids read as "", cookies are cleared and
     * CallService is stopped.
     */
    @Test
    public void logoutClearsTheAliasIdsAndCookiesAndStopsTheCallService() {
        start();
        js.login("u1", "sig1");
        android.webkit.CookieManager.getInstance().setCookie("https://shop.test", "key=abc");
        js.logout();
        assertNull(alias());
        assertEquals("", Constants.getPermId());
        assertEquals("", Constants.getPermKey());
        assertNull(android.webkit.CookieManager.getInstance().getCookie("https://shop.test"));
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * The id is stored before start so onResume sees a signed-in user and starts CallService,
     * again on each resume. controller is nulled so tearDown does not destroy it twice, and no
     * WxEvent subscriber may remain.
     */
    @Test
    public void resumeStartsTheCallServiceForASignedInUserAndDestroyLeavesEventBus() {
        Constants.setPermId("u1");
        start();
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.pause().resume();
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.destroy();
        controller = null;
        assertTrue(!EventBus.getDefault().hasSubscriberForEvent(WxEvent.class));
    }

    /**
     * A successful order whose datas.orderString is a JSON object holding the fields the WeChat
     * pay request is built from.
     */
    private static final String WX_ORDER = "{\"code\":200,\"datas\":{\"orderString\":"
            + "{\"appid\":\"YOUR_WX_APP_ID\",\"mch_id\":\"m1\",\"prepay_id\":\"p1\",\"nonce_str\":\"n1\"}}}";

    /**
     * Sends a payment answer with only errCode set to the pay entry activity.
     */
    private void wxPayAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        answerFromWeChat(WXPayEntryActivity.class, resp);
    }

    /**
     * Without WeChat the presenter toasts and reloads the page once. With WeChat installed it
     * sends a PayReq to com.tencent.mm whose sign is the upper-case MD5 of the fields in key order
     * (appid, noncestr, package, partnerid, prepayid, timestamp) plus the pay key. errCode 0 then
     * loads the paid page for the latest order, o2.
     */
    @Test
    public void weChatPaySendsASignedPayReqAndItsAnswerGivesThePaidPage() throws Exception {
        start();
        js.setWXOrderId("o1", WX_ORDER);
        awaitToast("未安装微信,请先下载");
        assertEquals(1, shadowOf(page).getReloadInvocations());
        installWeChat();
        js.setWXOrderId("o2", WX_ORDER);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(sent.getExtras());
        assertEquals("p1", req.prepayId);
        assertEquals(CommonTools.encrypt("appid=YOUR_WX_APP_ID&noncestr=n1&package=Sign=WXPay&partnerid=m1&prepayid=p1"
                + "&timestamp=" + req.timeStamp + "&key=YOUR_WX_PAY_KEY"), req.sign);
        wxPayAnswers(0);
        assertEquals(Api.PAY_RETURN + "?isapp=android&order_id=o2", lastUrl());
    }

    /**
     * A refused order (code 400), errCode -1 and errCode -2 each toast their own message and each
     * reload the page, giving 3 reloads.
     */
    @Test
    public void weChatPayFailureCancelAndAFailedOrder() throws Exception {
        start();
        installWeChat();
        js.setWXOrderId("o1", "{\"code\":400,\"datas\":{\"error\":\"no order\"}}");
        awaitToast("获取订单失败，请重试");
        wxPayAnswers(-1);
        awaitToast("支付失败");
        wxPayAnswers(-2);
        awaitToast("支付取消");
        assertEquals(3, shadowOf(page).getReloadInvocations());
    }

    /**
     * Without WeChat, wxLogin toasts. With it, the auth request asks for scope snsapi_userinfo.
     * The server's answer is queued before WeChat answers, because the entry activity posts at
     * once. ut, us and at then reach the page as appLogin('t1','s1','a1'), in that order. A
     * cancelled answer toasts "授权取消".
     */
    @Test
    public void weChatLoginSendsAuthAndTheServersAnswerCallsAppLogin() throws Exception {
        start();
        js.wxLogin();
        awaitToast("未安装微信,请先下载");
        installWeChat();
        js.wxLogin();
        SendAuth.Req req = new SendAuth.Req();
        req.fromBundle(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"datas\":{\"ut\":\"t1\",\"us\":\"s1\",\"at\":\"a1\"}}"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        answerFromWeChat(WXEntryActivity.class, resp);
        await(() -> "javascript:appLogin('t1','s1','a1')".equals(lastUrl()));
        assertEquals("code=wx-code", server.takeRequest().getBody().readUtf8());
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answerFromWeChat(WXEntryActivity.class, resp);
        awaitToast("授权取消");
    }

    /**
     * Unlike the WeChat order, orderString here is a plain string handed to Alipay.
     */
    private static final String ALI_ORDER = "{\"code\":200,\"datas\":{\"orderString\":\"app_id=1&biz_content=x\"}}";

    /**
     * Alipay's "9000" loads the paid page for the order.
     */
    @Test
    public void aliPaySuccessLoadsThePaidPage() throws Exception {
        start();
        PayTask.setAnswer("9000");
        js.setAliOrderId("o3", ALI_ORDER);
        await(() -> (Api.PAY_RETURN + "?isapp=android&order_id=o3").equals(lastUrl()));
    }

    @Test
    public void aliPayFailureCancelOtherAndAFailedOrder() throws Exception {
        start();
        // "4000" toasts a failure, while "6001" and "8000" both toast a cancel; every answer
        // reloads the page once.
        String[][] answers = {{"4000", "支付失败"}, {"6001", "取消支付"}, {"8000", "取消支付"}};
        for (String[] answer : answers) {
            PayTask.setAnswer(answer[0]);
            // Needed because "6001" and "8000" give the same text, and awaitToast would otherwise
            // pass on the previous round's toast.
            ShadowToast.reset();
            js.setAliOrderId("o3", ALI_ORDER);
            awaitToast(answer[1]);
        }
        assertEquals(3, shadowOf(page).getReloadInvocations());
        // A refused order toasts without calling Alipay.
        js.setAliOrderId("o3", "{\"code\":400,\"datas\":{}}");
        awaitToast("获取订单失败，请重试");
    }

    /**
     * share lists 4 platforms, with "WEIXIN" at position 2. Picking it ends in the "分享失败" toast
     * here.
     */
    @Test
    public void shareShowsThePlatformsAndToastsTheOutcome() throws Exception {
        start();
        js.share("Goods", "Good goods", "https://shop.test/goods.html", "https://shop.test/goods.png");
        ListView platforms = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, platforms.getCount());
        assertEquals("WEIXIN", platforms.getItemAtPosition(2));
        platforms.performItemClick(platforms, 2, 2);
        awaitToast("分享失败");
    }

    /**
     * QQ's login comes back with request code 11101 and a response JSON carrying openid,
     * access_token and expires_in.
     */
    private void qqAnswers(int resultCode) {
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11101, login.requestCode);
        shadowOf(activity).receiveResult(login.intent, resultCode,
                new Intent().putExtra("response", "{\"openid\":\"o1\",\"access_token\":\"t1\",\"expires_in\":\"7776000\"}"));
    }

    /**
     * Answers are queued in request order: first the /oauth2.0/me reply in its callback( ... );
     * wrapping, carrying the unionid, then auth_login's answer with a URL-encoded datas.url. The
     * page loads that URL decoded. The auth_login form carries the unionid as bind_id, the
     * nickname from UserInfo, and type=qq last.
     */
    @Test
    public void qqLoginSignsInThroughAuthLogin() throws Exception {
        start();
        server.enqueue(new MockResponse().setBody("callback( {\"client_id\":\"c1\",\"openid\":\"o1\",\"unionid\":\"u1\"} );"));
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"datas\":{\"url\":\"https%3A%2F%2Fshop.test%2Fwap%2Fmember.html\"}}"));
        UserInfo.setAnswer("{\"nickname\":\"Ann\",\"figureurl_qq_2\":\"https://qq.test/a.png\",\"gender\":\"f\"}");
        js.qqLogin();
        qqAnswers(Activity.RESULT_OK);
        await(() -> "https://shop.test/wap/member.html".equals(lastUrl()));
        assertEquals("/oauth2.0/me?", server.takeRequest().getPath());
        String authLogin = server.takeRequest().getBody().readUtf8();
        assertTrue(authLogin, authLogin.contains("bind_id=u1") && authLogin.contains("bind_nickname=Ann") && authLogin.endsWith("type=qq"));
    }

    @Test
    public void qqLoginCancelledOrFailedGoesBack() throws Exception {
        start();
        // Makes the page report history, so a goBack is recorded.
        shadowOf(page).setCanGoBack(true);
        js.qqLogin();
        qqAnswers(Activity.RESULT_CANCELED);
        awaitToast("授权取消");
        // An error in the /me reply toasts "登录失败" followed by error_description. Across the cancel
        // and this failure the page goes back once.
        server.enqueue(new MockResponse().setBody("callback( {\"error\":100016,\"error_description\":\"bad token\"} );"));
        js.qqLogin();
        qqAnswers(Activity.RESULT_OK);
        awaitToast("登录失败bad token");
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        // Takes the used /me request off the shared server so it cannot be read by a later test.
        server.takeRequest();
    }

    /**
     * A voice call toasts "语音呼叫:" plus the callee's name and opens the audio call screen with the
     * callee c1 as invitee. A video call opens the video screen. After event 1 the hang-up
     * broadcast comes at 2000 ms, not at 1900. Events 4 and 5 each toast their own message.
     */
    @Test
    public void customerCallsOpenTheCallScreenAndItsEventsHangUpOrToast() {
        start();
        js.openCustomerVoice("u1", "a.png", "Ann", "c1", "c.png", "Service", 1000);
        assertEquals("语音呼叫:Service", ShadowToast.getTextOfLatestToast());
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(TRTCAudioCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("c1", ((TRTCAudioCallActivity.UserInfo) ((List<?>) call.getSerializableExtra("invitees")).get(0)).userId);
        js.openCustomerVideo("u1", "a.png", "Ann", "c1", "c.png", "Service", 2000);
        assertEquals(TRTCVideoCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().post(new TRTCVideoEvent(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(TRTCCalling.ACTION_HANGUP, shadowOf(app).getBroadcastIntents().get(0).getAction());
        EventBus.getDefault().post(new TRTCVideoEvent(4));
        assertEquals("你呼叫的用户不在身边", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new TRTCVideoEvent(5));
        assertEquals("对方可能正在忙碌中", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The scanner is CaptureActivity with request code 1; its result carries result_type and
     * result_string.
     */
    private void scanAnswers(int resultType, String text) {
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1, scan.requestCode);
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", resultType).putExtra("result_string", text));
    }

    /**
     * Type 1 runs getAppQrcode with the text in double quotes: a'b"c becomes "a'b\"c", with only
     * the double quote escaped. Type 2 toasts that parsing failed.
     */
    @Test
    public void scanQRCodeHandsTheEscapedTextToThePageOrToastsAFailure() {
        start();
        js.scanQRCode();
        scanAnswers(1, "a'b\"c");
        assertEquals("getAppQrcode(\"a'b\\\"c\")", shadowOf(page).getLastEvaluatedJavascript());
        js.scanQRCode();
        scanAnswers(2, null);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The marker URI carries location, title and content as given, unencoded, so "Road 1" keeps
     * its space.
     */
    @Test
    public void openMapOpensTheMapAppsMarker() {
        start();
        js.openMap("116.4,39.9", "Road 1", "Shop");
        assertEquals("baidumap://map/marker?location=116.4,39.9&title=Road 1&content=Shop&traffic=on&src=andr.baidu.openAPIdemo",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * checkActivities(true) makes intents with no handling app fail, so the map intent fails,
     * toasts and shows a dialog. Checking is turned off again so the download page can open, and
     * "确定" then opens it and closes the dialog.
     */
    @Test
    public void openMapWithoutAMapAppOffersItsDownload() {
        start();
        shadowOf(app).checkActivities(true);
        js.openMap("116.4,39.9", "Road 1", "Shop");
        assertEquals("百度地图未安装", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        click("确定");
        assertEquals("http://map.baidu.com/zt/client/index/", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * UnifyPay's "0000" toasts success and loads the paid page for o4. Returning to the activity
     * later reloads the page once.
     */
    @Test
    public void unifyPaySuccessLoadsThePaidPageAndComingBackReloads() {
        start();
        UnifyPayPlugin.setAnswer("0000");
        js.pay(1, "{\"pay\":1}", "o4");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Api.PAY_RETURN + "?isapp=android&order_id=o4", lastUrl());
        controller.pause().stop().restart().start().resume();
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    /**
     * "1001" toasts a failure and "1000" a cancel; each reloads, giving 2. Idling lets the posted
     * result arrive.
     */
    @Test
    public void unifyPayFailureAndCancelReloadWithAToast() {
        start();
        String[][] answers = {{"1001", "支付失败"}, {"1000", "取消支付"}};
        for (String[] answer : answers) {
            UnifyPayPlugin.setAnswer(answer[0]);
            js.pay(0, "{\"pay\":0}", "o5");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, shadowOf(page).getReloadInvocations());
    }

    /**
     * With storage mounted, savePicture downloads the image before it returns and writes it into
     * DCIM/Camera. The file name is 14 digits plus .jpg. A media-scan broadcast is sent for that
     * exact file.
     */
    @Test
    public void savePictureSavesTheDownloadIntoTheCameraFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        Buffer png = new Buffer();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        server.enqueue(new MockResponse().setBody(png));
        js.savePicture(server.url("/goods.png").toString());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{14}\\.jpg") && saved[0].length() > 0);
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("/goods.png", server.takeRequest().getPath());
    }

    @Test
    public void getLocationGivesTheLatestFixOnceGranted() {
        // All seven permissions are granted before start, so requestPermissions succeeds and
        // location can be read.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.5);
        fix.setLatitude(39.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        start();
        // The latest fix comes back as longitude, then latitude, joined by a comma.
        assertEquals("116.5,39.5", js.getLocation());
    }

    @Test
    public void getLocationFailsWithoutPermission() {
        start();
        // Without grants, start toasts that permission was refused, and getLocation returns
        // "定位失败".
        assertEquals("获取权限被拒绝", ShadowToast.getTextOfLatestToast());
        assertEquals("定位失败", js.getLocation());
    }

    @Test
    public void encryptIsWeChatPaysUpperCaseMd5() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CommonTools.encrypt("abc"));
    }
}
