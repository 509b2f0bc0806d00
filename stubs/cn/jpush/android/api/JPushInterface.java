// Stand-in for the JPush push service (not served, needs its server): keeps the alias it was given.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /**
     * The sequence is ignored and no result callback follows, unlike JPush.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().remove("alias").apply();
    }
}
