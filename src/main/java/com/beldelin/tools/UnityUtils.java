/*
 * The one way answers reach the game. SDK calls go to the GameObject SDK_OBJECT as
 * UnitySendMessage(SDK_OBJECT, method, message). Control calls go to the same GameObject's
 * CONTROL_METHOD with the name and the JSON together: {"name":"OnAfDeepLink","data":{...}}.
 */
package com.beldelin.tools;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityUtils {
    public static final String SDK_OBJECT = "SDKManager";
    public static final String CONTROL_METHOD = "OnSdkControl";

    public static void CallUnitySDKMethod(String method, String message) {
        LogUtils.log(String.format("to unity %s: %s", method, message));
        UnityPlayer.UnitySendMessage(SDK_OBJECT, method, message);
    }

    public static void InvokeSdkControl(String name, JSONObject data) {
        JSONObject control = new JSONObject();
        try {
            control.put("name", name);
            control.put("data", data);
        } catch (JSONException e) {
            LogUtils.log(e.getMessage());
        }
        CallUnitySDKMethod(CONTROL_METHOD, control.toString());
    }
}
