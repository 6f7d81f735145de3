/*
 * Builds a URL-encoded form body from the parameter map and posts it with 10-second connect and
 * read timeouts. It then reads the whole reply body as UTF-8 into an HttpResponse together with
 * the status code. Any IOException during encoding, connecting, writing or reading is logged and
 * turned into a response carrying only HTTP_CONNECTION_EXCEPTION, so callers check the status
 * instead of catching. Each call opens its own connection, and the only fields are constants.
 */
package com.e.ioex_android_vpn_device_app.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form parameters and returns the status code with the body; a connection that throws is
 * reported as status 1001.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";
    /**
     * A four-digit value, so it cannot collide with any real three-digit HTTP status.
     */
    public static final int HTTP_CONNECTION_EXCEPTION = 1001;
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    public HttpResponse performPost(String url, HashMap<String, String> parameters) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs follow HashMap iteration order, so their order in the body is not fixed. An
            // '&' goes before every pair but the first, e.g. {a=1, b=x y} gives "a=1&b=x+y", since
            // URLEncoder writes a space as '+'.
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Must be set before getOutputStream for the request to carry a body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // try-with-resources closes the stream once the body is written, before the response
            // code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int statusCode = connection.getResponseCode();
            // A status of 400 or above puts the body on the error stream, and getInputStream would
            // throw for it. getErrorStream may return null when there is no body, which the null
            // check covers.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            connection.disconnect();
            // The body is decoded as UTF-8 whatever charset the reply declares.
            return new HttpResponse(statusCode, body.toString("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "performPost: " + e);
            // Only the status code is passed; no body is given.
            return new HttpResponse(HTTP_CONNECTION_EXCEPTION);
        }
    }
}
