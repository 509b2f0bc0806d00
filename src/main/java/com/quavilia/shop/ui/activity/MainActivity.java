/*
 * Builds the launcher screen in code and hands its work to MainPresenter, which receives this
 * activity as its view. Through webView() the presenter reaches the page; through the other
 * MainView calls it shows errors, toasts and the loading dialog. It also receives each lifecycle
 * step and every activity result, such as the file chooser's and the scanner's.
 */
package com.quavilia.shop.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.quavilia.shop.ui.presenter.MainPresenter;
import com.quavilia.shop.ui.view.MainView;
import com.tencent.smtt.sdk.WebView;

/** The launcher: the shop's mobile site in an X5 WebView, an error view over it and a loading dialog. */
public class MainActivity extends FragmentActivity implements MainView {
    private WebView webView;
    private TextView errorView;
    private ProgressDialog loadingDialog;
    private MainPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is the frame's first child and the error text its second, drawn on top. The
        // tests find the error view as child 1, so keep this order.
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        root.addView(webView);
        errorView = new TextView(this);
        errorView.setText("网络异常，请稍后重试");
        errorView.setVisibility(View.GONE);
        root.addView(errorView);
        setContentView(root);
        // Made before the presenter, so the dialog exists whenever the presenter calls
        // showLoadingDialog.
        loadingDialog = new ProgressDialog(this);

        // Built only once every view exists, so webView() never hands it null. initView runs
        // before requestPermissions.
        presenter = new MainPresenter(this, this, this);
        presenter.initView();
        presenter.requestPermissions();
    }

    @Override
    public void showToast(String msg) {
        // Posted to the main thread so the presenter may call it from any thread. The other
        // MainView calls touch views directly and need the main thread.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStatueView() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public WebView webView() {
        return webView;
    }

    @Override
    public void showLoadingDialog(String msg) {
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        // The presenter is told before the activity's own teardown runs.
        presenter.onDestroy();
        super.onDestroy();
    }
}
