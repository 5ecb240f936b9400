/*
 * Writes debug messages to the Android log under the single tag "video-ad".
 */
package com.callevex.video.common;

import android.util.Log;

public class LogUtils {
    public static void log(String msg) {
        Log.d("video-ad", msg);
    }
}
