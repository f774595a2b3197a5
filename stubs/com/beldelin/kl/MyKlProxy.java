/*
 * Stand-in for the account, payment and push SDK: its sign-in, billing and push servers are not
 * rebuilt. init answers 0; login, relogin and bind answer a guest session whose id is the device's
 * uuid (JavaUtil.GetUUID) with a token made from it; LogOut ends the session and calls the logout
 * listener. purchase answers CODE_UNPAID and never calls the purchase-success listener. exit
 * answers onNodialog. The open id, CheckUid and ShowCenter answer from the session, GetAppId and
 * IsOfficial from the meta-data, the system language and location from the device; a guest has no
 * email, phone, binds, age rank or indulge time, and connectGoogle answers -1. The listeners the
 * servers would fire are kept in public fields. Logins, purchases, push reports, serial numbers,
 * server, log id, role, language, location, events and achievements are logged under tag
 * "MyKlProxy".
 */
package com.beldelin.kl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.beldelin.tools.JavaUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MyKlProxy {
    static final String TAG = "MyKlProxy";

    /**
     * What purchase answers: no payment is taken here.
     */
    public static final int CODE_UNPAID = 1;

    public interface Callback {
        void onComplete(int code, String msg);
    }

    public interface LoginListener {
        void onComplete(int code, String msg, String userId, String userName, String token);
    }

    public interface ExitCallback {
        void onComplete();

        void onNodialog();
    }

    public interface LogoutListener {
        void onLogout(String userId);
    }

    public interface PushListener {
        void onReceived(String batchId, String ext, String appEvent);
    }

    public interface SerialNumberListener {
        void onSerialNumber(String serialNumber);
    }

    public interface SkuDetailsListener {
        void onComplete(int code, List<String> details);
    }

    static Activity activity;
    String userId = "";
    String lang = "";
    String location = "";

    public LogoutListener logoutListener;
    public Callback purchaseSuccessListener;
    public PushListener pushListener;
    public SerialNumberListener serialNumberListener;

    public void init(Activity activity, Callback callback) {
        MyKlProxy.activity = activity;
        callback.onComplete(0, "init");
    }

    public void doLogin(LoginListener listener) {
        userId = JavaUtil.GetUUID(activity);
        String token = userId.isEmpty() ? "" : JavaUtil.GetMD5(userId + ":" + System.currentTimeMillis());
        Log.i(TAG, "guest login " + userId);
        listener.onComplete(0, "guest", userId, "guest", token);
    }

    public void reLogin(LoginListener listener) {
        doLogin(listener);
    }

    public void showBind(LoginListener listener) {
        doLogin(listener);
    }

    public void LogOut() {
        String loggedOut = userId;
        userId = "";
        Log.i(TAG, "logout " + loggedOut);
        if (logoutListener != null) {
            logoutListener.onLogout(loggedOut);
        }
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void setPurchaseSuccessListener(Callback listener) {
        purchaseSuccessListener = listener;
    }

    public void setOnGogglePushRecivedListener(PushListener listener) {
        pushListener = listener;
    }

    public void setSerialNumberListener(SerialNumberListener listener) {
        serialNumberListener = listener;
    }

    public void purchase(String itemName, String productId, String payType, int price, int serverNo, String payload, Callback callback) {
        Log.i(TAG, String.format("purchase %s %s %d %d %s", itemName, productId, price, serverNo, payload));
        callback.onComplete(CODE_UNPAID, "not paid");
    }

    public void getSkuDetails(ArrayList<String> productIds, SkuDetailsListener listener) {
        List<String> details = new ArrayList<>();
        for (String productId : productIds) {
            details.add("{\"productId\":" + JSONObject.quote(productId) + "}");
        }
        listener.onComplete(0, details);
    }

    public void reportMsgOpened(String batchId) {
        Log.i(TAG, "push opened " + batchId);
    }

    public void reportMsgClosed(String batchId) {
        Log.i(TAG, "push closed " + batchId);
    }

    public void redeemSerialNumber(String roleId, String serverId, String serialNumber) {
        Log.i(TAG, String.format("redeem %s role %s server %s", serialNumber, roleId, serverId));
    }

    public void setBeldelinServerId(String serverId) {
        Log.i(TAG, "server " + serverId);
    }

    public void setLogId(String logId) {
        Log.i(TAG, "log id " + logId);
    }

    public void submitRoleInfo(Bundle roleInfo) {
        Log.i(TAG, "role " + roleInfo);
    }

    public void alreadyInGame() {
        Log.i(TAG, "in game");
    }

    public static void SetFirebaseData(String key, String value) {
        Log.i(TAG, "firebase data " + key + "=" + value);
    }

    public static void LogEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    public static boolean IsOfficial() {
        return activity != null && JavaUtil.getMetadata(activity, "Beldelin.is_official").equals("true");
    }

    public void ShowCustomWeb(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void ShowCenter(Callback callback) {
        callback.onComplete(userId.isEmpty() ? -1 : 0, userId);
    }

    public void showMessage(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void exit(ExitCallback callback) {
        callback.onNodialog();
    }

    public void unlockAchievements(String id, Callback callback) {
        Log.i(TAG, "unlock " + id);
        callback.onComplete(0, id);
    }

    public void incrementAchievements(String id, int steps, Callback callback) {
        Log.i(TAG, "increment " + id + " by " + steps);
        callback.onComplete(0, id);
    }

    public void showAchievements() {
        Log.i(TAG, "show achievements");
    }

    public void connectGoogle(boolean silent, Callback callback) {
        callback.onComplete(-1, "no Google sign-in here");
    }

    public String getEmail() {
        return "";
    }

    public String getMobile() {
        return "";
    }

    public boolean getMobileBindState() {
        return false;
    }

    public boolean getEmailBindState() {
        return false;
    }

    public boolean CheckUid(String uid) {
        return !userId.isEmpty() && userId.equals(uid);
    }

    public String GetSdkOpenID() {
        return userId;
    }

    public String GetAgeRank() {
        return "0";
    }

    public int getIndulgeTime() {
        return -1;
    }

    public int GetAppId() {
        return JavaUtil.ParseInt(JavaUtil.getMetadata(activity, "Beldelin.app_id"));
    }

    public String getHttpDnsIp(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public String getSystemLang() {
        return Locale.getDefault().getLanguage();
    }

    public String getSystemLocation() {
        return Locale.getDefault().getCountry();
    }

    public void setLang(String lang) {
        this.lang = lang;
        Log.i(TAG, "lang " + lang);
    }

    public void setLocation(String location) {
        this.location = location;
        Log.i(TAG, "location " + location);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
