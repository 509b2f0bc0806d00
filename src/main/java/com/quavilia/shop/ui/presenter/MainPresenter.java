/*
 * Runs the main shop screen: it loads the store page into a web view and exposes a JavaScript
 * bridge named "android" through which the page starts native features such as payment, QQ and
 * WeChat login, sharing, audio and video calls, QR scanning, map navigation, image saving and
 * location lookup. Results come back by several routes (the unified pay listener, the Alipay
 * handler message, EventBus events and onActivityResult), and each ends by loading the pay-return
 * page, reloading, or passing data into the page. The fields orderId, the pending file-chooser
 * callbacks and permId/permKey are shared across these routes. The host activity must call
 * initView first, then forward onActivityResult, onRestart, onResume and onDestroy.
 */
package com.quavilia.shop.ui.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.liteav.login.model.ProfileManager;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.model.TRTCVideoEvent;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.quavilia.shop.base.BasePresenter;
import com.quavilia.shop.config.Api;
import com.quavilia.shop.config.Constants;
import com.quavilia.shop.event.WxEvent;
import com.quavilia.shop.manager.JPushManager;
import com.quavilia.shop.service.CallService;
import com.quavilia.shop.ui.view.MainView;
import com.quavilia.shop.utils.CommonTools;
import com.quavilia.shop.utils.JsonParseUtils;
import com.quavilia.shop.utils.PayResult;
import com.quavilia.shop.utils.PictureGlideEngine;
import com.quavilia.shop.widget.ActionSheet;
import com.quavilia.shop.widget.InquiryDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter extends BasePresenter<MainView> {
    /**
     * Passed as the sequence argument to JPush setAlias and deleteAlias; no code in this class
     * ever changes it from 0.
     */
    private  int sequence=0;//JPush
    /**
     * Used as msg.what when the Alipay worker thread posts its result to handler, and as the case
     * that handler switches on.
     */
    private final int FLAG_AliPay=0;

    /**
     * Request codes for activity results; they must stay distinct from 11101 and 188, which
     * onActivityResult also handles.
     */
    private final int CODE_QR_CODE = 1;
    private final int CODE_CHOOSER_IMAGE = 2;

    private Context context;
    private Activity activity;

    /**
     * User id and signature, read from Constants in initView or set by the page's login call; a
     * non-empty permId is what lets TRTCLogin and onResume start CallService.
     */
    private String permId,permKey;
    /**
     * Order id of the latest payment started by any of the three pay routes; each success handler
     * appends it to Api.PAY_RETURN, so a newer order overwrites an older pending one.
     */
    private String orderId;

    private UnifyPayPlugin payPlugin;

    private IWXAPI msgApi;
    private Tencent mTencent;
    /**
     * Kept as a field because the QQ login result arrives later through onActivityResult (request
     * code 11101), which must hand this same listener to Tencent.
     */
    private BaseUiListener mIUiListener;
    private UserInfo mUserInfo;
    private WebView webView;
    /**
     * Delay in milliseconds, set by the page when it starts a call, after which onTRTCVideoEvent
     * hangs up.
     */
    private long videoDuration;
    /**
     * Camera output file for the image chooser; it is returned to the page when the chooser result
     * comes back with no Intent data.
     */
    private Uri imageUri;
    /**
     * Pending file-chooser callbacks from the newer (Uri[]) and older (single Uri) web view APIs;
     * each is given exactly one value and then cleared so the page can open the chooser again.
     */
    private ValueCallback<Uri[]>filePathCall;
    private ValueCallback valueCall;

    /**
     * attachView must run before anything touches baseView or getBaseView, and every other method
     * depends on this.
     */
    public MainPresenter(MainView baseView,Context context,Activity activity) {
        attachView(baseView);
        this.context=context;
        this.activity=activity;
    }

    /**
     * RxPermissions request() emits one combined Boolean that is true only when every listed
     * permission is granted, so location tracking starts only if all seven are allowed.
     */
    public void requestPermissions(){
        new RxPermissions((FragmentActivity) activity)
                .request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION ,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean){
                            location();
                        }
                        else {
                            baseView.showToast("获取权限被拒绝");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {



                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The isRegistered guard matters because EventBus throws if the same subscriber registers
     * twice, for example when initView is called again. The web view is set up before the ids are
     * read, and TRTCLogin runs last so it sees the permId loaded here.
     */
    public void initView(){
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initWebView();

        permId= Constants.getPermId();
        permKey=Constants.getPermKey();

        JPushManager.getInstance().setAlias(activity,permId);

        // msgApi and mTencent are created here, and the bridge methods wxLogin, qqLogin and
        // createWXOrder dereference them, so the page must not call those before initView has
        // finished.
        msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());


        payPlugin = UnifyPayPlugin.getInstance(context);

        // Maps unified-pay result codes to outcomes: "0000" loads the pay-return page for orderId;
        // "1000" reloads with a cancel toast; "1001", "1002", "2002", "2003" and "9999" reload
        // with a failure toast; "2001" and any other code do nothing.
        payPlugin.setListener((resultCode, resultInfo) -> {
            switch (resultCode) {
                case "0000":
                    baseView.showToast("支付成功");
                    baseView.webView().loadUrl(Api.PAY_RETURN+"?isapp=android&order_id="+orderId);
                    break;
                case "1000":
                    baseView.webView().reload();
                    baseView.showToast("取消支付");
                    break;
                case "1001":
                case "1002":
                case "2002":
                case "2003":
                case "9999":
                    baseView.webView().reload();
                    baseView.showToast("支付失败");
                    break;
                case "2001":
                default:
                    break;
            }
        });
        TRTCLogin();
    }

    @SuppressLint({"WrongConstant", "SetJavaScriptEnabled"})
    private void initWebView(){
        if (CommonTools.getNetwork(context)==-1){
            baseView.showError();
        }
        webView=getBaseView().webView();
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);

        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationDatabasePath("/data/data/webView/databases/");
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setPluginsEnabled(true);
        webSettings.setBlockNetworkImage(false);

        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // On Lollipop and above, mixed content is blocked and third-party cookies are accepted for
        // this view; on older versions the view falls back to a software layer instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //安全页面不加载http资源

            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        }else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }

        // The home page always loads first; if the launching Intent carries a "url" extra, a
        // second loadUrl replaces it. For example, opening from a notification link shows that
        // link instead of the home page.
        webView.loadUrl(Api.WAP_URL+"?isapp=android");
        String url=activity.getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
        // Page scripts reach JsCallAndroid as window.android, for example android.scanQRCode().
        webView.addJavascriptInterface(new JsCallAndroid(),"android");
        webView.setWebViewClient(new WebViewClient(){

            // Every URL is consumed here: tel: links go to the dialer, http and https load in this
            // same view, and any other scheme returns true and is dropped without opening
            // anything.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling makes any page with a certificate error fail to load instead of
                // continuing.
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Sets a flag that onPageFinished reads and then clears, so an error affects only
                // the page load that raised it.
                isError=true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (isError){
                    baseView.showError();
                }else {
                    baseView.hideStatueView();
                }
                isError=false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Every progress update below 100 calls showLoadingDialog again, and only 100
                // dismisses it.
                if (newProgress==100){
                    baseView.dismissLoadingDialog();
                }else {
                    baseView.showLoadingDialog("请等一等啦");
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                super.onReceivedIcon(webView, bitmap);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                // Grants geolocation to every origin without asking the user, and the false
                // argument means the grant is not remembered between requests.
                geolocationPermissionsCallback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // The older single-Uri and the newer Uri[] chooser paths both end up in the same
                // action sheet, and onActivityResult checks which callback is set to decide how to
                // reply.
                valueCall=valueCallback;
                showActionSheet();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                filePathCall=valueCallback;
                showActionSheet();
                // Returning true tells the web view a result will be delivered later through
                // filePathCall.
                return true;
            }
        });
    }

    /**
     * Item 0 opens the image chooser (CODE_CHOOSER_IMAGE); items 1 and 2 both open the video
     * gallery with single selection and a custom camera, returning under request code 188.
     * Cancelling the sheet replies with an empty result.
     */
    private void showActionSheet(){
        ActionSheet menuView = new ActionSheet(activity);
        menuView.setCancelButtonTitle("取消");
        menuView.addItems("相册选择","打开录像","本地视频选择");
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                menuView.dismissMenu();
                switch (itemPosition){
                    case 0:
                        chooserImage();
                        break;
                    case 1:
                    case 2:
                        PictureSelector.create(activity)
                                .openGallery(PictureMimeType.ofVideo())
                                .maxSelectNum(1)
                                .isUseCustomCamera(true)
                                .isReturnEmpty(false)
                                .videoQuality(0)
                                .compress(true)
                                .loadImageEngine(PictureGlideEngine.createGlideEngine())
                                .forResult(188);
                        break;
                }
            }
        });
        menuView.setOnCancelListener(dialog -> cancelFileChooser());
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    // 未选择文件：回传空结果，页面的文件选择才能再次打开
    private void cancelFileChooser(){
        // Both callbacks are checked because only one of them is set, depending on which chooser
        // API the page used.
        if (filePathCall != null) {
            filePathCall.onReceiveValue(null);
            filePathCall = null;
        }
        if (valueCall != null) {
            valueCall.onReceiveValue(null);
            valueCall = null;
        }
    }

    /**
     * It skips the login when no user id is stored. Only a successful login starts CallService,
     * and a failure shows the SDK's message as a toast.
     */
    private void TRTCLogin(){
        if (!TextUtils.isEmpty(permId)){
            ProfileManager.getInstance().login(permId,  "", new ProfileManager.ActionCallback() {
                @Override
                public void onSuccess() {
                    Log.d("okgo","腾讯userId 登录成功 ");
                    CallService.start(activity);
                }

                @Override
                public void onFailed(int code, String msg) {
                    baseView.showToast(msg);
                    Log.d("okgo","腾讯userId  失败  "+msg);

                }
            });
        }
    }
    /**
     * It only stops CallService and does not log out of ProfileManager.
     */
    private void TRTCLogout(){
        CallService.stop(activity);
    }

    /**
     * Performs a blocking HTTP GET on the calling thread with an 8 s read timeout. It returns null
     * on any status other than 200 or when the bytes do not decode to an image, and connection or
     * I/O errors propagate to the caller.
     */
    public Bitmap getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        Bitmap bitmap=null;
        if (conn!= null) {
            conn.setDoInput(true);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("GET");
            conn.connect();
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream inputStream = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            conn.disconnect();

        }

        return bitmap;

    }

    /**
     * 保存到相册
     *
     * @param bitmap
     * @param name
     */
    public void saveFile(Bitmap bitmap, String name) {
        String pathToSavePicture;
        //判断是否具备存储卡
        String sdCardStatus = Environment.getExternalStorageState();
        if (sdCardStatus.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            pathToSavePicture = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        } else {
            pathToSavePicture = "/mnt/sdcard";
        }
        try {
            File dir = new File(pathToSavePicture);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir + name);
            FileOutputStream outStream = new FileOutputStream(file);
            //压缩并返回
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            localIntent.setData(Uri.fromFile(file));
            activity.sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            baseView.showToast("保存失败");
        }
    }

    /**
     * orderId is stored before the install check so a later WeChat result can build the return
     * URL. The orderString must parse to a status-ok object whose data.orderString holds appid,
     * mch_id, prepay_id and nonce_str.
     */
    private void createWXOrder(String order_id,String orderString){
        orderId=order_id;

        if(!msgApi.isWXAppInstalled()){
            webView.reload();
            baseView.showToast("未安装微信,请先下载");
            return;
        }
        JsonParseUtils jsonParseUtils=JsonParseUtils.getInstance(orderString);
        if (jsonParseUtils.parseStatus()){
            JSONObject data =jsonParseUtils.parseData();
            JSONObject res=data.getJSONObject("orderString");
            PayReq request = new PayReq();

            request.appId = res.getString("appid");
            request.partnerId = res.getString("mch_id");
            request.prepayId = res.getString("prepay_id");
            request.packageValue = "Sign=WXPay";
            request.nonceStr = res.getString("nonce_str");
            // WeChat expects the timestamp in seconds, so milliseconds are divided by 1000, for
            // example 1700000000123 gives "1700000000".
            request.timeStamp = String.valueOf((System.currentTimeMillis()/1000));

            // The signed text lists the request fields with keys in ascending order, each as
            // key=value joined by "&", with the key appended last. Whatever CommonTools.encrypt
            // returns becomes request.sign.
            String text="appid=YOUR_WX_APP_ID"+
                    "&noncestr="+request.nonceStr+
                    "&package="+request.packageValue+
                    "&partnerid="+request.partnerId+
                    "&prepayid="+request.prepayId+

                    "&timestamp="+request.timeStamp+
                    "&key=YOUR_WX_PAY_KEY";
            request.sign= CommonTools.encrypt(text);
            msgApi.sendReq(request);
        }
        else {
            webView.reload();
            baseView.showToast("获取订单失败，请重试");
        }

    }
    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result
     * map goes through handler back to the looper that created this presenter before it touches
     * the views.
     */
    public void createAliPayOrder(String order_id,String orderString){
        orderId=order_id;
        JsonParseUtils jsonParseUtils=JsonParseUtils.getInstance(orderString);
        if (jsonParseUtils.parseStatus()) {
            JSONObject data = jsonParseUtils.parseData();
            String orderInfo = data.getString("orderString");

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = FLAG_AliPay;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        else {
            webView.reload();
            baseView.showToast("获取订单失败，请重试");
        }

    }

    /**
     * This class shadows android.os.Handler inside the presenter, so the handler field below is of
     * this subclass.
     */
    class Handler extends android.os.Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Status "9000" loads the pay-return page for orderId; "4000" reloads with a
                // failure toast; "6001" and every other status reload with a cancel toast. There
                // is no break after the inner switch, but default only breaks, so the fall-through
                // has no effect.
                case FLAG_AliPay:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    switch (resultStatus) {
                        // 判断resultStatus 为9000则代表支付成功
                        case "9000":
                            baseView.showToast("支付成功");
                            baseView.webView().loadUrl(Api.PAY_RETURN+"?isapp=android&order_id="+orderId);

                            // 订单支付成功
                            break;
                        case "4000":
                            webView.reload();
                            baseView.showToast("支付失败");
                            break;
                        case "6001":
                            webView.reload();
                            baseView.showToast("取消支付");
                            // 用户中途取消支付操作
                            break;
                        default:
                            webView.reload();
                            baseView.showToast("取消支付");
                            break;
                    }

                default:break;
            }

        }
    }

    private void chooserImage() {

        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");

        //判断文件夹是否存在,如果不存在就创建，否则不创建
        if (!file.exists()) {
            //通过file的mkdirs()方法创建目录中包含却不存在的文件夹
            file.mkdirs();
        }

        imageUri = Uri.fromFile(new File(file + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        List<Intent> cameraIntents = new ArrayList<>();

        // Each camera Intent is pinned to one activity so the chooser lists every camera app
        // separately, and each carries the same imageUri.
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        activity.startActivityForResult(chooserIntent, CODE_CHOOSER_IMAGE);

    }
    /**
     * On success it reads openid, access_token and expires_in from the SDK response and passes
     * them to qq_Login; errors and cancels only show a toast.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            JSONObject object = JSONObject.parseObject(response.toString());
            String openId = object.getString("openid");
            String access_token = object.getString("access_token");
            String expires_in = object.getString("expires_in");
            qq_Login(access_token, openId, expires_in);
        }

        @Override
        public void onError(UiError e) {
            baseView.showToast("授权失败");
        }

        @Override
        public void onCancel() {

            baseView.showToast("授权取消");

        }
    }

    /**
     * Exchanges the access token for a unionid, then sets the token and openid on mTencent,
     * fetches the nickname, avatar and gender, and hands everything to loginToOur. Any failure
     * steps the web view back to the previous page.
     */
    private void  qq_Login(final String accessToken, final String openId, final String expiresIn){

        OkHttpUtils.post().url("https://graph.qq.com/oauth2.0/me?")
                .addParams("access_token",accessToken)
                .addParams("unionid","1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                baseView.showToast("登录失败");

            }

            @Override
            public void onResponse(String response, int id) {
                // Keeps only the text from the first "{" to the last "}", so a reply such as
                // callback( {"unionid":"u"} ); becomes {"unionid":"u"} before it is parsed.
                String text = (String) response.subSequence(response.indexOf("{"), response.lastIndexOf("}") + 1);

                JsonParseUtils jsonParseUtils=JsonParseUtils.getInstance(text);
                final String unionid = jsonParseUtils.getObject().getString("unionid");
                if (unionid!=null&&!"".equals(unionid)){
                    Log.i(unionid + "unionid", unionid);
                    QQToken mQQToken;
                    /**
                     * 以下信息是在登录成功获取的
                     */
                    mTencent.setOpenId(openId);
                    mTencent.setAccessToken(accessToken, expiresIn);
                    mQQToken = mTencent.getQQToken();  // 获取qq用户信息
                    mUserInfo = new UserInfo(context, mQQToken);  // 这样我们就能通过mUserInfo获取到相应的信息了。
                    mUserInfo.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            JSONObject object= JSONObject.parseObject(o.toString());

                            String nickname=object.getString("nickname");
                            String figureurl_qq_2=object.getString("figureurl_qq_2");
                            String gender=object.getString("gender");
                            loginToOur(unionid,openId,accessToken,figureurl_qq_2,nickname,gender);
                        }

                        @Override
                        public void onError(UiError uiError) {

                            baseView.showToast("登录失败");
                            webView.goBack();
                        }

                        @Override
                        public void onCancel() {

                            baseView.showToast("登录取消");

                            webView.goBack();

                        }
                    });
                }else{
                    String error_description = jsonParseUtils.getObject().getString("error_description");
                    baseView.showToast("登录失败"+error_description);
                    webView.goBack();
                }
            }
        });
    }

    private void loginToOur(final String unionid, final String openId, final String accessToken, final String figureurl_qq_2, final String nickname, final String gender){
        OkHttpUtils.post().url(Api.AUTH_LOGIN)
                .addParams("bind_id",unionid)
                .addParams("access_token",accessToken)
                .addParams("openid",openId)
                .addParams("bind_avator",figureurl_qq_2)
                .addParams("bind_nickname",nickname)
                .addParams("bind_gender",gender)
                .addParams("type","qq")
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                baseView.showToast("登录失败");
            }

            @Override
            public void onResponse(String response, int id) {
                JsonParseUtils jsonParseUtils=JsonParseUtils.getInstance(response);
                if (jsonParseUtils.parseStatus()) {
                    String url =jsonParseUtils.parseData().getString("url");
                    url= URLDecoder.decode(url);
                    webView.loadUrl(url);



                } else {
                    baseView.showToast("登录失败");
                }
            }
        });
    }

    /**
     * Every result is first given to UMShareAPI so share callbacks fire, and only then dispatched
     * by request code.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_QR_CODE:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // result_type 1 carries the decoded text, which goes to the page's
                    // getAppQrcode; result_type 2 shows a failure toast, and any other value is
                    // ignored.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        // 扫码内容作为转义后的字符串字面量传入页面
                        webView.evaluateJavascript("getAppQrcode(" + JSONObject.toJSONString(result) + ")", null);

                    } else if (bundle.getInt("result_type") == 2) {
                        baseView.showToast("解析二维码失败");
                    }
                }
                break;
            // The QQ SDK result is routed to the listener that qqLogin stored.
            case 11101:
                Tencent.onActivityResultData(requestCode,resultCode,data,mIUiListener);
                break;
            case CODE_CHOOSER_IMAGE:
                // If neither callback is pending, the result is dropped.
                if (valueCall == null && filePathCall == null)
                    return;
                else{
                    // 从选择图片返回
                    if (resultCode == Activity.RESULT_OK) {// RESULT_OK = -1
                        if (data != null) {
                            Uri result = data.getData();
                            if (valueCall != null) {
                                valueCall.onReceiveValue(result);
                                valueCall = null;
                            } else if (filePathCall != null) {
                                // When the result has both ClipData and a data string, the single
                                // data string replaces the ClipData array. A multi-select with no
                                // data string, for example three items, yields a three-element
                                // array.
                                String dataString = data.getDataString();
                                ClipData clipData = data.getClipData();
                                Uri[] results = null;
                                if (clipData != null) {
                                    results = new Uri[clipData.getItemCount()];
                                    for (int j = 0; j < clipData.getItemCount(); j++) {
                                        ClipData.Item item = clipData.getItemAt(j);
                                        results[j] = item.getUri();
                                    }
                                }
                                if (dataString != null) {
                                    results = new Uri[]{Uri.parse(dataString)};
                                }
                                filePathCall.onReceiveValue(results);
                                filePathCall = null;
                            }
                        } else {// return imageUri
                            // A null Intent with RESULT_OK comes from the camera path, which wrote
                            // to imageUri instead of returning data.
                            Uri[] results = new Uri[]{imageUri};
                            filePathCall.onReceiveValue(results);
                            filePathCall = null;
                        }

                    } else if (resultCode == Activity.RESULT_CANCELED) {// RESULT_CANCELED = 0
                        cancelFileChooser();
                    }

                }

                break;
            // Only the first selected video is used. Above Android P it takes getAndroidQToPath,
            // otherwise getPath, and passes the page a file Uri of that path.
            case 188:
                if(Activity.RESULT_OK==resultCode) {
                    List<LocalMedia> selectList= PictureSelector.obtainMultipleResult(data);
                    String path="";
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        path = selectList.get(0).getAndroidQToPath();//暂仅支持单选
                    } else {
                        path = selectList.get(0).getPath();
                    }
                    Uri[]results = new Uri[]{Uri.fromFile(new File(path))};
                    filePathCall.onReceiveValue(results);
                    filePathCall = null;
                } else {
                    cancelFileChooser();
                }
                break;
            default:break;
        }
    }
    /**
     * Type 1 passes ut, us and at into the page's appLogin, with each value wrapped in single
     * quotes. Any other type is treated as a payment result: errCode 0 loads the pay-return page,
     * -1 reloads with a failure toast, and anything else reloads with a cancel toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxEvent(WxEvent wxEvent) {
        int type=wxEvent.getType();
        if ( type==1){
            JSONObject data= (JSONObject) wxEvent.getData();

            String ut=data.getString("ut");
            String us=data.getString("us");
            String at=data.getString("at");
            webView.loadUrl("javascript:appLogin('"+ut+"','"+us+"','"+at+"')");
        }
        else {
            int errCode = wxEvent.getErrCode();
            switch (errCode) {
                case 0:
                    baseView.showToast("支付成功");
                    baseView.webView().loadUrl(Api.PAY_RETURN + "?isapp=android&order_id=" + orderId);
                    break;
                case -1:
                    baseView.webView().reload();
                    baseView.showToast("支付失败");
                    break;
                default:
                    baseView.webView().reload();
                    baseView.showToast("支付取消");
                    break;
            }
        }
    }

    /**
     * Action 1 schedules a hangup videoDuration ms later, for example 60000 ends the call one
     * minute after the event. Actions 4 and 5 show a toast, and any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTRTCVideoEvent(TRTCVideoEvent videoEvent){
        switch (videoEvent.getActionType()){
            case 1:

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TRTCCalling.sharedInstance(activity).hangup();
                    }
                },videoDuration);

                break;
            case 4:
                baseView.showToast("你呼叫的用户不在身边");
                break;
            case 5:
                baseView.showToast("对方可能正在忙碌中");
                break;
        }
    }

    /**
     * Each public annotated method can be called by page scripts through the "android" name.
     */
    class JsCallAndroid {


        /**
         * The id and signature go into both the fields and Constants, so the next initView also
         * sees them. Then the alias is set and TRTCLogin runs so incoming calls can reach this
         * user.
         */
        @JavascriptInterface
        public void login(String userId,String userSig){
            JPushInterface.setAlias(context,sequence,userId);
            permId=userId;
            permKey=userSig;
            Constants.setPermId(userId);
            Constants.setPermKey(userSig);

            JPushManager.getInstance().setAlias(activity,permId);

            TRTCLogin();
        }

        /**
         * Clears the stored credentials, all web view cookies, the QQ session and the push alias,
         * then stops CallService.
         */
        @JavascriptInterface
        public void logout(){
            JPushInterface.deleteAlias(context,sequence);
            Constants.setPermId("");
            Constants.setPermKey("");

            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();

            mTencent.logout(context);

            JPushManager.getInstance().deleteAlias(activity);

            TRTCLogout();
        }

        @JavascriptInterface
        public void setWXOrderId(String order_id,String orderString){
            createWXOrder(order_id,orderString);
        }

        @JavascriptInterface
        public void setAliOrderId(String orderId,String orderString){
            createAliPayOrder(orderId,orderString);
        }
        /**
         * Builds a web-link share with the given title, description and thumbnail URL and offers
         * the QQ, QZone, WeChat and Moments targets; the outcome callbacks depend on
         * onActivityResult forwarding to UMShareAPI.
         */
        @JavascriptInterface
        public void share(String title,String desc,String url,String shopthumb){
            UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setDescription(desc);//描述
            UMImage image=new UMImage(context,shopthumb);
            web.setThumb(image);  //缩略图
            new ShareAction(activity)
                    .withMedia(web).setDisplayList(
                    SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE
            )
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            baseView.showToast("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            baseView.showToast("分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            baseView.showToast("分享取消");
                        }


                    }).open();
        }
        /**
         * A new listener is stored on every call so onActivityResult always routes to the latest
         * login attempt.
         */
        @JavascriptInterface
        public void qqLogin() {
            mIUiListener=new BaseUiListener();
            //all表示获取所有权限
            mTencent.login(activity, "all", mIUiListener);
        }
        /**
         * It stops with a toast when WeChat is not installed, otherwise it sends an auth request
         * asking for the snsapi_userinfo scope.
         */
        @JavascriptInterface
        public void wxLogin(){
            if(!msgApi.isWXAppInstalled()){
                baseView.showToast("未安装微信,请先下载");
                return;
            }
            final SendAuth.Req req=new SendAuth.Req();
            req.scope="snsapi_userinfo";
            req.state="wechat_sdk_demo_test";

            msgApi.sendReq(req);
        }
        /**
         * The caller is described by the first three arguments and the single invitee by the
         * customer arguments. duration is stored for the hangup timer in onTRTCVideoEvent.
         */
        @JavascriptInterface
        public void openCustomerVoice(String userId,String userAvatar,String userName,String customerId,String npcImg,String customerName,long duration){
            videoDuration = duration;
            Log.d("okgo","腾讯userId 登录成功 ");

            TRTCAudioCallActivity.UserInfo userInfo = new TRTCAudioCallActivity.UserInfo();
            userInfo.userId = userId;
            userInfo.userAvatar = userAvatar;
            userInfo.userName = userName;

            List<TRTCAudioCallActivity.UserInfo> inviteList = new ArrayList<>();
            TRTCAudioCallActivity.UserInfo userInfo2 = new TRTCAudioCallActivity.UserInfo();
            userInfo2.userId = customerId;
            userInfo2.userAvatar = npcImg;
            userInfo2.userName = customerName;
            inviteList.add(userInfo2);

            baseView.showToast("语音呼叫:"+userInfo2.userName);
            TRTCAudioCallActivity.startCallSomeone(activity,userInfo,inviteList);
        }
        /**
         * It works the same way as openCustomerVoice but opens the video call screen.
         */
        @JavascriptInterface
        public void openCustomerVideo(String userId,String userAvatar,String userName,String customerId,String npcImg,String customerName,long duration){
            videoDuration = duration;
            Log.d("okgo","腾讯userId 登录成功 ");

            TRTCVideoCallActivity.UserInfo userInfo = new TRTCVideoCallActivity.UserInfo();
            userInfo.userId = userId;
            userInfo.userAvatar = userAvatar;
            userInfo.userName = userName;

            List<TRTCVideoCallActivity.UserInfo> inviteList = new ArrayList<>();
            TRTCVideoCallActivity.UserInfo userInfo2 = new TRTCVideoCallActivity.UserInfo();
            userInfo2.userId = customerId;
            userInfo2.userAvatar = npcImg;
            userInfo2.userName = customerName;
            inviteList.add(userInfo2);

            baseView.showToast("视频呼叫:"+userInfo2.userName);
            TRTCVideoCallActivity.startCallSomeone(activity,userInfo,inviteList);
        }
        /**
         * The scan result returns through onActivityResult under CODE_QR_CODE.
         */
        @JavascriptInterface
        public void scanQRCode(){
            Intent intent = new Intent(activity, CaptureActivity.class);
            activity.startActivityForResult(intent, CODE_QR_CODE);
        }

        /**
         * Opens a marker in the map app through its URI scheme, with lnglat such as "116.40,39.91"
         * as location, address as title and title as content. startActivity throws when no app
         * handles the scheme, and the catch then offers a download page in the browser.
         */
        @JavascriptInterface
        public void openMap(String lnglat,String address,String title){

            try {
                Intent intent = new Intent();

                intent.setData(Uri
                        .parse("baidumap://map/marker?location="+lnglat+"&" +
                                "title="+address+"&content="+title+"&traffic=on&" +
                                "src=andr.baidu.openAPIdemo"));
                context.startActivity(intent);
            }catch (Exception e){
                baseView.showToast("百度地图未安装");
                InquiryDialog inquiryDialog=new InquiryDialog(context);
                inquiryDialog.setMessage("是否下载百度地图？").setNoOnclickListener("取消", new InquiryDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        inquiryDialog.dismiss();
                    }
                }).setYesOnclickListener("确定", new InquiryDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://map.baidu.com/zt/client/index/") );
                        context.startActivity(intent);
                        inquiryDialog.dismiss();
                    }
                }).show();
            }

        }

        /**
         * isRestart makes onRestart reload the page when the user comes back from the payment app.
         * payType 0, 1 and 2 select channels "03", "01" and "02", any other value sends nothing,
         * and outcomes arrive through the listener set in initView.
         */
        @JavascriptInterface
        public void pay(int payType,String orderString,String order_id){

            isRestart=true;

            orderId=order_id;

            UnifyPayRequest msg = new UnifyPayRequest();
            switch (payType){
                case 0:
                    msg.payChannel = "03";
                    msg.payData = orderString;

                    payPlugin.sendPayRequest(msg);
                    break;
                case 1:
                    msg.payChannel = "01";
                    msg.payData = orderString;
                    payPlugin.sendPayRequest(msg);
                    break;
                case 2:

                    msg.payChannel = "02";
                    msg.payData = orderString;
                    payPlugin.sendPayRequest(msg);
                    // Posts a type-1 WxEvent carrying the order-list page URL built from
                    // Api.WAP_URL.
                    EventBus.getDefault().post(new WxEvent(1,Api.WAP_URL+"tmpl/member/order_list.html"));


                    break;
                default:
                    break;
            }
        }

        /**
         * The file name is "/" plus a 14-digit yyyyMMddHHmmss stamp plus ".jpg", so two saves in
         * the same second use the same file and the later one replaces it. Download and save run
         * on the thread of the bridge call.
         */
        @JavascriptInterface
        public void savePicture(String imgUrl) {
            Calendar cd = new GregorianCalendar();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String time = formatter.format(cd.getTime());
            try {
                Bitmap img = getImage(imgUrl);
                String name = "/" + time + ".jpg";
                if (img != null) {
                    saveFile(img, name);
                } else {
                    baseView.showToast("保存失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                baseView.showToast("保存失败");
            }
        }
        /**
         * Returns "lng,lat" from the latest fix, or the failure text while no fix has arrived yet.
         */
        @JavascriptInterface
        public String getLocation(){
            if (addressInfo==null||addressInfo.isEmpty()){
                return "定位失败";
            }
            else {
                return addressInfo;
            }
        }
    }

    /**
     * Kept as a field so onDestroy can stop it; it stays null until permissions are granted.
     */
    private LocationClient mLocationClient = null;
    /**
     * Holds "longitude,latitude" from the most recent fix, for example "116.4,39.9".
     */
    private String addressInfo="";
    /**
     * Requests a fix every 3*60*1000 = 180000 ms in the bd09ll coordinate system, with a wifi
     * cache timeout of 300000 ms. Only longitude and latitude from each result are kept, even
     * though address details are requested.
     */
    private void location() {
        LocationClientOption option = new LocationClientOption();
        //定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        //是否打开GPS
        option.setOpenGps(true);
        //坐标系 百度地图 bd09ll
        option.setCoorType("bd09ll");
        //定位间隔
        option.setScanSpan(3*60*1000);//ms
        //设置定位结果包含地址信息
        option.setIsNeedAddress(true);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(true);
        option.setWifiCacheTimeOut(5*60*1000);
        option.setEnableSimulateGps(false);
        mLocationClient= new LocationClient(context);
        mLocationClient.setLocOption(option);
        BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String lng = String.valueOf(bdLocation.getLongitude());
                String lat = String.valueOf(bdLocation.getLatitude());

                addressInfo = lng + "," + lat;
            }

        };
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    /**
     * Set by onReceivedError and cleared in onPageFinished after choosing between the error view
     * and hiding the status view.
     */
    private boolean isError=false;

    /**
     * Set by pay and consumed by onRestart, so only one reload happens per payment.
     */
    private boolean isRestart=false;

    /**
     * As a field initializer it binds to the looper of the thread that constructs the presenter;
     * the Alipay result and the call hangup timer both post through it.
     */
    private Handler handler = new Handler();
    /**
     * Reloads the page once when returning after a payment, then clears the flag so later restarts
     * do not reload.
     */
    public void onRestart() {
        if (isRestart){
            webView.reload();
        }
        isRestart=false;

    }

    /**
     * Restarts CallService on every resume while a user id is held in permId.
     */
    public void onResume() {
        if (!TextUtils.isEmpty(permId)){
            CallService.start(activity);
        }

    }

    /**
     * Unregisters from EventBus and stops location updates; the null check covers the case where
     * permissions were never granted and location never started.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }
}
