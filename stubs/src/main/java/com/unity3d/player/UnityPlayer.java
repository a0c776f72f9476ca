// Stand-in for the Unity engine's player (the engine can't be had here): a plain coloured view in
// place of the game, and UnitySendMessage logs each message as the game would receive it. The game
// takes the key events of its activity and handles them itself; here each is logged and consumed.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class UnityPlayer {
    public static Activity currentActivity;

    private final View mView;

    public UnityPlayer(Activity activity) {
        mView = new View(activity);
        mView.setBackgroundColor(Color.rgb(40, 60, 90));
    }

    public View getView() {
        return mView;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("Unity", "onKeyDown " + keyCode);
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i("Unity", "onKeyUp " + keyCode);
        return true;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
