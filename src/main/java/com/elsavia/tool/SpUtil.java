/*
 * Returns the private preferences file named tagent_prefs for the given context, the same name on
 * every call.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("tagent_prefs", Context.MODE_PRIVATE);
    }
}
