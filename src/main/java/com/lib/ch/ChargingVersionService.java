package com.lib.ch;

import android.content.Context;

import com.s20.launcher.util.HttpHelper;

/**
 * The charging screen's settings and the app's information server.
 */
public class ChargingVersionService {

    /** host[:port] of the information server: the s20.server setting when it is set. */
    public static String getServiceIP(Context context) {
        String server = System.getProperty(HttpHelper.SERVER_PROPERTY);
        return server == null || server.isEmpty() ? "203.0.113.10" : server;
    }
}
