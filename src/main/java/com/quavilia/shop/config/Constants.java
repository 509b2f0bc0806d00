/*
 * Stores the signed-in user's permId and permKey in the private "shop" preferences, which it
 * reaches through App's static context.
 */
package com.quavilia.shop.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavilia.shop.App;

public class Constants {
    /**
     * Fetched anew on every call. It needs App.onCreate to have run, because the context is null
     * before that.
     */
    private static SharedPreferences preferences() {
        return App.getContext().getSharedPreferences("shop", Context.MODE_PRIVATE);
    }

    /**
     * Gives an empty string, never null, when nothing has been stored; logout leaves both values
     * at "".
     */
    public static String getPermId() {
        return preferences().getString("permId", "");
    }

    public static String getPermKey() {
        return preferences().getString("permKey", "");
    }

    /**
     * apply updates the in-memory value at once and writes to disk in the background, so a read
     * right after sees the new id.
     */
    public static void setPermId(String permId) {
        preferences().edit().putString("permId", permId).apply();
    }

    public static void setPermKey(String permKey) {
        preferences().edit().putString("permKey", permKey).apply();
    }
}
