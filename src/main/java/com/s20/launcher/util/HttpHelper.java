package com.s20.launcher.util;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain HTTP requests to the launcher's servers. The system property {@code s20.server}
 * ({@code host:port}), when set, sends every request to that host instead of the one in the URL.
 */
public class HttpHelper {
    public static final String SERVER_PROPERTY = "s20.server";
    private static final int TIMEOUT = 15000;

    private HttpHelper() {
    }

    /** The URL as it is requested: on the {@code s20.server} host when that is set. */
    public static URL resolve(String url) throws MalformedURLException {
        URL u = new URL(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return u;
        }
        return new URL("http://" + server + u.getFile());
    }

    /**
     * GETs the URL, or POSTs the parameters form-encoded when there are any, and returns the body.
     *
     * @throws IOException when the server can't be reached or doesn't answer 200
     */
    public static String request(String url, Bundle params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) resolve(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (params != null && !params.isEmpty()) {
                StringBuilder form = new StringBuilder();
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
