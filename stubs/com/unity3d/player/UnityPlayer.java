/*
 * Stand-in for the Unity engine's UnityPlayer (the game that hosts this SDK is not rebuilt here).
 * It keeps and prints each message the SDK sends to the game's objects.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Each message as {gameObject, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[] {gameObject, method, message});
        System.out.println("[UnityPlayer] " + gameObject + "." + method + ": " + message);
    }
}
