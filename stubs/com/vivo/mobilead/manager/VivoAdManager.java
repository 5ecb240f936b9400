/*
 * Stand-in for vivo's ad SDK, not vivo's code. It keeps the app id and decides every request:
 * an empty position id fails with "1001", no active network with "1005", anything else is filled.
 * Every answer is posted on the main looper, never given inside the call.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();
    private String appId;

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    /** The error code of a request for this position now, or null when it is filled. */
    public static String errorCode(Context context, String posId) {
        if (posId == null || posId.isEmpty()) return "1001";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "1005" : null;
    }

    public static void post(Runnable answer, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMillis);
    }
}
