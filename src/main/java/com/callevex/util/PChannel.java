/*
 * Names the channel key under which MySDK stores and finds the vivo ad ids.
 */
package com.callevex.util;

public class PChannel {
    public static final String TAG_VIVO = "vivo";
}
