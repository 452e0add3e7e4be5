package com.google.firebase.perf.network;

import java.net.URLConnection;

/**
 * Stand-in for the performance-monitoring SDK: measures nothing and hands back the connection.
 */
public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
