/*
 * Passes alias changes for push to JPushInterface through one shared instance, numbering every
 * call with a rising sequence.
 */
package com.quavilia.shop.manager;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushManager {
    private static final JPushManager instance = new JPushManager();
    /**
     * Incremented before use, so the first call sends 1 and each later call the next number.
     */
    private int sequence = 0;

    public static JPushManager getInstance() {
        return instance;
    }

    public void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, ++sequence, alias);
    }

    public void deleteAlias(Context context) {
        JPushInterface.deleteAlias(context, ++sequence);
    }
}
