// Stand-in for Umeng's share SDK (not served): open() shows the share panel; no platform app is installed here,
// so a chosen platform reports onStart and then onError, and closing the panel reports onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    /**
     * Kept but never read, so nothing is shared.
     */
    private UMWeb media;
    private SHARE_MEDIA[] platforms;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].name();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    listener.onStart(platforms[which]);
                    listener.onError(platforms[which], new IllegalStateException(names[which] + " is not installed"));
                })
                .setOnCancelListener(dialog -> listener.onCancel(null))
                .show();
    }
}
