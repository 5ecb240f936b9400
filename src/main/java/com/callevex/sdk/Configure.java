package com.callevex.sdk;

import android.content.Context;

import com.callevex.util.Utils;

/**
 * Online parameters, read from the app's string resources by name.
 */
public class Configure {
    /** The parameter's text, or "" when the app does not define it. */
    public static String getConfigParams(Context ctx, String key) {
        int id = Utils.getStringId(ctx, key);
        return id == 0 ? "" : Utils.getString(ctx, id);
    }

    /** The parameter as a number, or 0 when it is missing or not a number. */
    public static int getInt(Context ctx, String key) {
        try {
            return Integer.parseInt(getConfigParams(ctx, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isOpen(Context ctx, String key) {
        return "true".equals(getConfigParams(ctx, key));
    }
}
