package com.callevex.sdk;

import com.callevex.entry.AdIdModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the ad ids that the app hands in at start, one {@link AdIdModel} per channel.
 */
public class MySDK {
    private static final Map<String, AdIdModel> ids = new HashMap<>();

    public static void setIdModel(String channel, AdIdModel model) {
        ids.put(channel, model);
    }

    public static AdIdModel getIdModel(String channel) {
        return ids.get(channel);
    }
}
