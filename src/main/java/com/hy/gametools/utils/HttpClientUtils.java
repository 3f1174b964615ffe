/*
 * Sends GET and POST requests with form-encoded parameters on a new thread per request, then hands
 * the outcome to a UrlRequestCallBack on the main looper. request fills one CallBackResult:
 * backString on a 2xx answer, exception otherwise, and exactly one of urlRequestEnd or
 * urlRequestException follows urlRequestStart. SimpleResponseCallback turns that into text or an
 * exception, and JsonResponseCallback goes on to parse the text, sending a parse error down the
 * same failure path.
 */
package com.hy.gametools.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form requests on a background thread; the callback runs on the main looper. A status other than
 * 2xx, or no answer, ends in urlRequestException.
 */
public class HttpClientUtils {
    public static void get(String url, Map<String, String> params, UrlRequestCallBack callBack) {
        String query = encode(params);
        request("GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, callBack);
    }

    public static void post(String url, Map<String, String> params, UrlRequestCallBack callBack) {
        // POST always sends a body, even an empty one when there are no params, so the form
        // content type is set.
        request("POST", url, encode(params), callBack);
    }

    /**
     * Pairs come out in the map's iteration order, so a LinkedHashMap keeps the caller's order and
     * a HashMap does not.
     */
    static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    // URLEncoder writes a space as "+"; a null value is sent as "key=".
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }

    private static void request(final String method, final String url, final String body, final UrlRequestCallBack callBack) {
        final CallBackResult result = new CallBackResult();
        // Runs on the caller's thread before the request starts, unlike the end callbacks.
        callBack.urlRequestStart(result);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure from here on, including the status check, lands in
                    // result.exception.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    // Waits up to 10 s to connect and 15 s per read before failing.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    // Only POST passes a body; GET carries its params in the URL.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // Integer division keeps the hundreds: 204 gives 2 and passes, 302 gives 3 and
                    // fails.
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    result.backString = read(conn.getInputStream());
                    conn.disconnect();
                } catch (Exception e) {
                    result.exception = e;
                }
                // A new Handler on the main looper lets callbacks touch views even though this
                // runs on the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.exception == null) {
                            callBack.urlRequestEnd(result);
                        } else {
                            callBack.urlRequestException(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the stream to its end and closes it; the text is decoded as UTF-8.
     */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream; with a 4096-byte buffer it does not return 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // Decoding once at the end keeps a multi-byte character intact when it falls across two
        // 4096-byte chunks.
        return out.toString("UTF-8");
    }

    /** Takes the answer's text, or the exception when there was none. */
    public abstract static class SimpleResponseCallback implements UrlRequestCallBack {
        /**
         * Called on the main thread with the answer's full text.
         */
        public abstract void onSuccess(String response);

        public abstract void onFailure(Exception error);

        /**
         * Nothing to do at start; subclasses can override this.
         */
        @Override
        public void urlRequestStart(CallBackResult callBackResult) {
        }

        @Override
        public void urlRequestEnd(CallBackResult callBackResult) {
            onSuccess(callBackResult.backString);
        }

        @Override
        public void urlRequestException(CallBackResult callBackResult) {
            onFailure(callBackResult.exception);
        }
    }

    /** Takes the answer as JSON; an answer that is not JSON goes to onFailure too. */
    public abstract static class JsonResponseCallback extends SimpleResponseCallback {
        /**
         * Called only when the whole answer parses as one JSON object.
         */
        public abstract void onJson(JSONObject json);

        @Override
        public void onSuccess(String response) {
            JSONObject json;
            // A JSON array or plain text throws here, so the caller sees onFailure instead of
            // onJson.
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                onFailure(e);
                return;
            }
            onJson(json);
        }
    }
}
