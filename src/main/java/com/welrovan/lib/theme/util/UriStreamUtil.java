package com.welrovan.lib.theme.util;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.s20.launcher.util.HttpHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class UriStreamUtil {

    /**
     * Opens the content of a content, file or http(s) uri. The connection is set for http(s) only,
     * for the caller to close; on failure both are null.
     */
    public static Pair<InputStream, HttpURLConnection> openStream(Context context, Uri uri) {
        try {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) HttpHelper.resolve(uri.toString()).openConnection();
                return new Pair<InputStream, HttpURLConnection>(connection.getInputStream(), connection);
            }
            return new Pair<InputStream, HttpURLConnection>(context.getContentResolver().openInputStream(uri), null);
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair<InputStream, HttpURLConnection>(null, null);
        }
    }
}
