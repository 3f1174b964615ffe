/*
 * Sends one upload body and settles its result. buildRequest wraps the file texts with the common
 * fields from RequestParams, and send POSTs the body to RequestParams.serverUrl. On a 200 it
 * deletes the files the store read last and reports their count to callback and to the caller's
 * listener; any other code keeps the files. Either way, including when the connection throws,
 * every state listener is told the upload ended. setFileStore must be called, and callback set,
 * before a 200 arrives.
 */
package com.elsavia.tagent;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** POSTs event files to serverUrl; a 200 removes the files it sent. */
public class EventUploader {
    public interface ResultListener {
        void reportMonitor(int size);
    }

    public interface StateListener {
        /** An upload has ended, delivered or not. */
        void onReady();
    }

    ResultListener callback;
    int uploadSetting;
    Context context;
    volatile boolean uploading = false;
    private final TagentListener listener;
    private final List<StateListener> listeners = new ArrayList<StateListener>();
    private EventFileStore fileStore;

    public EventUploader(TagentListener listener) {
        this.listener = listener;
    }

    public void addListener(StateListener stateListener) {
        listeners.add(stateListener);
    }

    public void setFileStore(EventFileStore fileStore) {
        this.fileStore = fileStore;
    }

    /** The common fields of RequestParams with the file texts as "data". */
    public String buildRequest(List<String> files) throws Exception {
        JSONObject json = RequestParams.toJson();
        json.put("data", new JSONArray(files));
        return json.toString();
    }

    public void send(String body) throws Exception {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(RequestParams.serverUrl).openConnection();
            conn.setRequestMethod("POST");
            // uploadSetting serves as both the connect and the read timeout; at 0,
            // HttpURLConnection waits without limit.
            conn.setConnectTimeout(uploadSetting);
            conn.setReadTimeout(uploadSetting);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getResponseCode waits for the reply; if it throws, the file removal is skipped but
            // the finally block still notifies the listeners.
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code == 200) {
                // removeRead deletes only the files of the last readAll, so that readAll must be
                // the one that produced this body, with no other readAll in between.
                int sent = fileStore.removeRead();
                callback.reportMonitor(sent);
                if (listener != null) {
                    listener.onUploaded(sent);
                }
            }
        } finally {
            for (StateListener stateListener : listeners) {
                stateListener.onReady();
            }
        }
    }
}
