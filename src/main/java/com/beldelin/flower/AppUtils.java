/*
 * The build's settings, read from the manifest's meta-data once in init (the first call of
 * MainActivity.onCreate, which also starts LogUtils), and the app-wide state the game sets. The
 * area checks compare area_id with the AREA_* constants; the other flags read their own meta-data
 * when asked. The share channel numbers are the ones the game passes to ShareToApp.
 */
package com.beldelin.flower;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.beldelin.tools.JavaUtil;
import com.beldelin.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    public static final String AREA_CN = "1";
    public static final String AREA_TW = "2";
    public static final String AREA_EA = "3";

    public static final int facebook = 1;
    public static final int instagram = 2;
    public static final int kakao = 3;
    public static final int weibo = 4;
    public static final int wechat = 5;
    public static final int mobileqq = 6;
    public static final int twitter = 7;
    public static final int vkontakte = 8;
    public static final int whatsapp = 9;
    public static final int line = 10;

    static Context context;

    public static String area_id = "";
    public static String channel = "";
    public static String ly_name = "";
    public static String local_version = "";
    public static boolean supportGoogle;
    public static List<Integer> trackLevels = new ArrayList<>();

    /**
     * Written by SetFieldValue from the game's role info.
     */
    public static String roleId = "";
    public static String serverId = "";
    public static boolean is_in_game;
    public static boolean is_official;

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
        LogUtils.init(activity);
        area_id = JavaUtil.getMetadata(context, "flower.area_id");
        channel = JavaUtil.getMetadata(context, "flower.channel");
        ly_name = JavaUtil.getMetadata(context, "flower.ly_name");
        local_version = JavaUtil.getMetadata(context, "flower.local_version");
        supportGoogle = IsTrue("flower.support_google");
        trackLevels = new ArrayList<>();
        for (String level : JavaUtil.getMetadata(context, "flower.track_levels").split(",")) {
            if (!level.trim().isEmpty()) {
                trackLevels.add(JavaUtil.ParseInt(level.trim()));
            }
        }
        LogUtils.log(String.format("area_id:%s channel:%s ly_name:%s local_version:%s track_levels:%s",
                area_id, channel, ly_name, local_version, trackLevels));
    }

    static boolean IsTrue(String key) {
        return JavaUtil.getMetadata(context, key).equals("true");
    }

    public static boolean IsCnArea() {
        return AREA_CN.equals(area_id);
    }

    public static boolean IsTwArea() {
        return AREA_TW.equals(area_id);
    }

    public static boolean IsEAArea() {
        return AREA_EA.equals(area_id);
    }

    public static boolean IsCnThirdChannel() {
        return IsTrue("flower.is_cn_third_channel");
    }

    public static boolean IsTestServer() {
        return IsTrue("flower.is_test_server");
    }

    public static boolean IsSwiftSDK() {
        return IsTrue("flower.is_swift_sdk");
    }

    public static boolean Is_Delay_Call_WindowsFocusChange() {
        return IsTrue("flower.delay_call_focus");
    }

    /**
     * Sets the public static field of that name, so "roleId,123" from the game sets roleId.
     */
    public static void SetFieldValue(String key, String value) {
        JavaUtil.SetStaticField(AppUtils.class.getName(), key, value);
    }

    public static boolean CheckAppInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String ExternalFilesDir(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }
}
