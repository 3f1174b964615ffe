package com.hy.gametools.manager;

/** The logged-in user as the game sees it: guid, token, HY uid and name. */
public class HY_User {
    protected String guid;
    protected String token;
    protected String uid;
    protected String username;

    public String getUserId() {
        return guid;
    }

    public String getToken() {
        return token;
    }

    public String getHYUid() {
        return uid;
    }

    public String getChannelUserName() {
        return username;
    }
}
