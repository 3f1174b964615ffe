/*
 * Exit callback with one path for the game's own exit and one for the channel's.
 */
package com.hy.gametools.manager;

public interface HY_ExitCallback {
    void onGameExit();

    void onChannelExit();
}
