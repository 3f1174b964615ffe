/*
 * Decides whether the game's activity entrance shows, and opens the welfare page in the SDK's web
 * screen.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mironia.activity.floats.HYGame_FloatBBSActivity;
import com.mironia.utils.HY_Constants;

public class HY_Game_Route {
    /** Hidden only once the welfare page has stored isInvisibleGameEntrance "1". */
    public static boolean IsVisibleActivityEntrance(Context context) {
        return !"1".equals(HY_Utils.getData(context, "isInvisibleGameEntrance", ""));
    }

    /**
     * Passes the welfare address as the "url" extra, which HYGame_FloatBBSActivity is opened with.
     */
    public static void openGameWelfareActivity(Activity activity) {
        Intent intent = new Intent(activity, HYGame_FloatBBSActivity.class);
        intent.putExtra("url", HY_Constants.URL_GAME_WELFARE);
        activity.startActivity(intent);
    }
}
