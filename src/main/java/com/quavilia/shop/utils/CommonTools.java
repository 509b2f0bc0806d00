/*
 * Two static helpers: a connectivity check and an upper-case MD5 hex digest used for pay signs.
 */
package com.quavilia.shop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonTools {
    /** -1 without a connected network, else the network's type (ConnectivityManager.TYPE_*). */
    public static int getNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting also gives -1. With Wi-Fi up the result is
        // ConnectivityManager.TYPE_WIFI.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /** The MD5 of the text as 32 upper-case hex digits, as WeChat pay's sign wants it. */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The signum 1 keeps the number positive, and %032X pads leading zero bytes, so every
            // digest gives exactly 32 digits; "abc" gives 900150983CD24FB0D6963F7D28E17F72.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so the checked exception is turned into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
