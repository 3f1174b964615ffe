package com.mironia.manager;

import com.hy.gametools.manager.HY_User;

import org.json.JSONObject;

/** The user of the login answer's data: guid, token, uid, username and mobile. */
public class HYGame_User extends HY_User {
    public String mobile;

    public HYGame_User(JSONObject data) {
        guid = data.optString("guid");
        token = data.optString("token");
        uid = data.optString("uid");
        username = data.optString("username");
        mobile = data.optString("mobile");
    }
}
