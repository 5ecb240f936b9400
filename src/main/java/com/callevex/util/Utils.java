package com.callevex.util;

import android.content.Context;

public class Utils {
    /** The id of the app's string resource of that name, or 0 when there is none. */
    public static int getStringId(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
    }

    public static String getString(Context ctx, int id) {
        return ctx.getString(id);
    }
}
