package com.callevex.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts ad events in the app's SharedPreferences {@link #PREFS}: one int per type and action,
 * under the key "type_action", such as "Banner_show".
 */
public class RecordAd {
    public static final String PREFS = "RecordAd";

    public enum Type {Banner, Spot, SpotVideo, Splash}

    public enum Action {req, ready, show, fail, click}

    public static void record(Context ctx, Type type, Action action) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = type + "_" + action;
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }
}
