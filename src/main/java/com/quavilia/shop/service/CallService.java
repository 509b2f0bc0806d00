/*
 * Started and stopped by class name through the static helpers, which callers reach with any
 * Context. On creation it takes TRTCCalling's shared instance for this service's context and keeps
 * it in a field.
 */
package com.quavilia.shop.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.liteav.trtccalling.model.TRTCCalling;

/** Keeps the calling service alive for the signed-in user while the app runs. */
public class CallService extends Service {
    private TRTCCalling calling;

    public static void start(Context context) {
        context.startService(new Intent(context, CallService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CallService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        calling = TRTCCalling.sharedInstance(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
