package com.galrodex.utilities;

import android.util.Pair;

import com.hy.gametools.utils.HttpClientUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Requests to the game's own server. */
public class DodRequest {

    /** POSTs the pairs as a form; a JSON answer goes to onSuccess, no answer or no JSON to onFail. */
    public static void request(String url, List<Pair<String, String>> params, final RequestCallback callback) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Pair<String, String> p : params) {
            map.put(p.first, p.second);
        }
        HttpClientUtils.post(url, map, new HttpClientUtils.JsonResponseCallback() {
            @Override
            public void onJson(JSONObject json) {
                callback.onSuccess(json);
            }

            @Override
            public void onFailure(Exception error) {
                callback.onFail(String.valueOf(error));
            }
        });
    }
}
