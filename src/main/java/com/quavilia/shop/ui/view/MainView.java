/*
 * The calls MainPresenter makes on its screen. hideStatueView hides the error view that showError
 * shows.
 */
package com.quavilia.shop.ui.view;

import com.tencent.smtt.sdk.WebView;

public interface MainView {
    void showToast(String msg);

    void showError();

    void hideStatueView();

    WebView webView();

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();
}
