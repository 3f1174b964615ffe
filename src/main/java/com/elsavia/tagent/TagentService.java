/*
 * Declares a tracking service's two calls: init with a configuration, then track for each event.
 */
package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

public interface TagentService {
    void init(Context context, TagentConfig config);

    void track(String eventName, HashMap<String, String> params);
}
