/*
 * Stand-in for the Unity engine's player view (the engine itself is not rebuilt). It is a plain
 * FrameLayout that the activity shows as its content view; the lifecycle, focus and input calls
 * return plainly. UnitySendMessage writes each message for the game to the log under tag "Unity"
 * as "gameObject.method: message", so a run and a test can read what reached the game.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void newIntent(Intent intent) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /**
     * The game takes every key and touch event it is given.
     */
    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
