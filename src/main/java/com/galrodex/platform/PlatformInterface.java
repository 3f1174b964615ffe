package com.galrodex.platform;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's side of the bridge: the role fields the game sets, and every message to the game,
 * sent to Unity as {"type": ..., "data": ...}.
 */
public class PlatformInterface {
    public static final String GAME_OBJECT = "PlatformManager";
    public static final String GAME_METHOD = "OnPlatformMessage";

    private static final Map<String, String> roleData = new HashMap<String, String>();

    /**
     * The game sets a role field by the name of its getter without "get": RoleID, RoleName, Level,
     * AreaID, AreaName, GameGoldBalance, VipLv, GameUnionName, RoleCreateTime.
     */
    public static void setRoleData(String field, String value) {
        roleData.put(field, value);
    }

    private static String role(String field, String unset) {
        String value = roleData.get(field);
        return value == null ? unset : value;
    }

    public static String getRoleID() {
        return role("RoleID", "");
    }

    public static String getRoleName() {
        return role("RoleName", "");
    }

    public static String getLevel() {
        return role("Level", "");
    }

    public static String getAreaID() {
        return role("AreaID", "");
    }

    public static String getAreaName() {
        return role("AreaName", "");
    }

    /** "0" when unset, as ThirdPlatform parses it as a number. */
    public static String getGameGoldBalance() {
        return role("GameGoldBalance", "0");
    }

    public static String getVipLv() {
        return role("VipLv", "");
    }

    public static String getGameUnionName() {
        return role("GameUnionName", "");
    }

    public static String getRoleCreateTime() {
        return role("RoleCreateTime", "");
    }

    public static void onLoginSuccess(JSONObject data) {
        sendU3dMessage("onLoginSuccess", data);
    }

    public static void onLoginCancel(JSONObject data) {
        sendU3dMessage("onLoginCancel", data);
    }

    public static void PlatformToGameLogout() {
        sendU3dMessage("PlatformToGameLogout", new JSONObject());
    }

    public static void onPayCancel(int code) {
        sendU3dMessage("onPayCancel", put(new JSONObject(), "code", code));
    }

    public static void OnPlatformExit(boolean exit) {
        sendU3dMessage("OnPlatformExit", put(new JSONObject(), "exit", exit));
    }

    public static void sendU3dMessage(String type, JSONObject data) {
        JSONObject message = new JSONObject();
        put(message, "type", type);
        put(message, "data", data);
        UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, message.toString());
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
