/*
 * Stand-in for Unity's player (an engine, not rebuilt here): UnitySendMessage records what the
 * game would receive, so examples and tests can read it.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message as {gameObject, method, message}, oldest first. */
    public static final List<String[]> sent = new ArrayList<String[]>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        sent.add(new String[]{gameObject, method, message});
        System.out.println("[game] " + gameObject + "." + method + " " + message);
    }
}
