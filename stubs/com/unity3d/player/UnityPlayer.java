/*
 * Stand-in for the Unity engine, which can't be had here: a plain view in place of the game's
 * picture, and UnitySendMessage logs "gameObject.method(arg)", what the game's scripts would receive.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public void quit() {
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
    }
}
