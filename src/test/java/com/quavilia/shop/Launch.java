/*
 * Runs MainActivity through its whole start under Robolectric. It prints the URL the page loaded,
 * whether the error view is up and the last toast. The server comes from -Dshop.server, which Api
 * reads as it loads.
 */
package com.quavilia.shop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quavilia.shop.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as Android's launcher would and prints what it shows:
 * mvn -B -q test -Dtest=Launch [-Durl=PAGE] [-Dshop.server=http://HOST:PORT/]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Only with -Durl does the intent carry a url extra; without it the default shop page
        // loads.
        if (System.getProperty("url") != null) {
            intent.putExtra("url", System.getProperty("url"));
        }
        // setup runs create, start and resume, so the presenter has done its first load before
        // anything is printed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup root = activity.findViewById(android.R.id.content);
        // The frame built in MainActivity is the content's first child, and its child 1 is the
        // error view.
        View errorView = ((ViewGroup) root.getChildAt(0)).getChildAt(1);
        // The page's underlying view is taken as Android's WebView so that Robolectric's shadow
        // can report the last URL loaded.
        android.webkit.WebView page = (android.webkit.WebView) activity.webView().getView();
        System.out.println("loaded URL: " + shadowOf(page).getLastLoadedUrl());
        System.out.println("error view shows: " + (errorView.getVisibility() == View.VISIBLE));
        System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
    }
}
