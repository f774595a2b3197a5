/*
 * Static entry point that starts the reporting and ad conversion layers and routes game events to
 * them. initInApplication runs first to pick the endpoint, load debug config and keep the
 * application context. initInActivity then stores the ad config and callback. onPrivacyAgreed
 * starts OAID loading and ad conversion init, then sends the one-time activation and reports
 * success; initInActivity calls it directly for three fixed channels, and for other channels the
 * host calls it. reportEvent sends each event to the report server and, within a purchase time
 * window, to ConversionAdManager, with state kept in static fields and the common shared
 * preferences.
 */
package com.pritatro.modulebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.pritatro.conversion.proxy.AdInitConfig;
import com.pritatro.conversion.proxy.ConversionAdManager;
import com.pritatro.modulebase.api.ApiClient;
import com.pritatro.modulebase.api.IApiCallBack;
import com.pritatro.modulebase.data.EventData;
import com.pritatro.utils.LogUtil;
import com.pritatro.utils.ManifestUtil;
import com.pritatro.utils.OaidUtil;
import com.pritatro.utils.ResUtils;
import com.pritatro.utils.SharedPrefUtil;
import com.beldelin.platform.android.BeldelinConf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CommonSdkApi {

    private static final String TAG = "CommonSdkApi";
    /**
     * Makes onPrivacyAgreed run at most once per process; nothing resets it.
     */
    private static boolean onPrivacyAgreedCalled = false;//onPrivacyAgreed 是否调用过

    private static boolean isInitedInApplication = false;
    /**
     * Application context saved by initInApplication and read by reportMedia and getContext, so it
     * is null until that call.
     */
    private static Context context;

    /**
     * Set by initInActivity and read by onPrivacyAgreed, so initInActivity must run first.
     */
    public static AdInitConfig adInitConfig;
    public static InitCallBack initCallBack;
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Channels for which initInActivity calls onPrivacyAgreed itself instead of waiting for the
     * host; isLyChannel matches the manifest channel against them exactly.
     */
    static List<String> leyouSdkChannel = new ArrayList<>();

    static {
        leyouSdkChannel.add("leyou");
        leyouSdkChannel.add("taptap");
        leyouSdkChannel.add("hykb");
    }

    /**
     * 在 activity 中初始化
     */
    public static void initInActivity(final Activity activity, AdInitConfig adInitConfig, InitCallBack initCallBack) {
        CommonSdkApi.adInitConfig = adInitConfig;
        CommonSdkApi.initCallBack = initCallBack;
        dealWarnings(activity);
        if (isLyChannel(activity)) {
            onPrivacyAgreed(activity);
        }
    }

    private static void dealWarnings(final Activity activity) {
        // Only API 28 and above go on; earlier versions return without touching ActivityThread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        // Reflectively sets the mHiddenApiWarningShown flag on the current ActivityThread object;
        // any failure, such as a missing class, method or field, is only logged.
        try {
            Class<?> c = Class.forName("android.app.ActivityThread");
            Method m = c.getDeclaredMethod("currentActivityThread");
            m.setAccessible(true);
            Object currentActivityThread = m.invoke(null);
            Field declaredField = c.getDeclaredField("mHiddenApiWarningShown");
            declaredField.setAccessible(true);
            declaredField.setBoolean(currentActivityThread, true);
        } catch (Throwable e) {
            LogUtil.d(TAG, "mHiddenApiWarningShown:" + e.getMessage());
        }
    }

    /**
     * 收到同意隐私协议的回调
     */
    public static void onPrivacyAgreed(final Activity context) {
        // A second call, for example from the host after initInActivity already called it for a
        // listed channel, returns here.
        if (onPrivacyAgreedCalled)
            return;
        onPrivacyAgreedCalled = true;
        OaidUtil.init(context, false);
        initConversionImmediate(context, adInitConfig);
        // Activation waits for the OAID result so getBaseParam can include it; on error it still
        // activates with whatever getOaidImmediate returns then.
        OaidUtil.getOaid(context, new OaidUtil.OaidObserver() {
            @Override
            public void onIdLoaded(String oaid) {
                callSdkActive(context);
                // SUCCESS is reported on both paths, while the activation request may still be in
                // flight.
                initCallBack.onFinish(InitCallBack.SUCCESS, "");
            }

            @Override
            public void onError(String errMsg) {
                callSdkActive(context);
                initCallBack.onFinish(InitCallBack.SUCCESS, "");
            }
        });
    }

    /**
     * 调用激活接口并延迟初始化广告投放sdk
     */
    private static void initLater(Activity activity, AdInitConfig adInitConfig) {
        callSdkActive(activity);
        initConversionSdkDelay(activity, adInitConfig);
    }

    /**
     * 初始化 广告投放sdk  立即初始化
     */
    private static void initConversionImmediate(Activity activity, AdInitConfig adInitConfig) {
        ConversionAdManager.init(activity, adInitConfig);
    }


    private static void initConversionSdkDelay(Activity activity, AdInitConfig adInitConfig) {
        ConversionAdManager.initDelay(activity, adInitConfig);
    }


    /**
     * 调用 激活接口
     */
    private static void callSdkActive(final Activity activity) {
        // The request is skipped once the stored flag is true. The flag is set only on code 0,
        // which sdkDataActive gives only on success, so a failed activation is tried again on the
        // next call.
        if (!isActive(activity)) {
            ApiClient.getInstance().sdkDataActive(activity, new IApiCallBack<String>() {
                @Override
                public void onFinish(int code, String msg, String result) {
                    LogUtil.e(TAG, "code:" + code + " msg:" + msg + " result:" + result);
                    if (code == 0) {
                        SharedPrefUtil.setBoolean(activity, CommonConstans.SP_NAME_COMMON, CommonConstans.SP_KEY_ACTIVE, true);
                    }
                }
            });
        }
    }

    /**
     * 在 Application 中初始化
     */
    public static void initInApplication(Application application) {
        initInApplication(application, false);
    }

    public static void initInApplication(Application application, boolean isTest) {
        // Repeat calls are ignored, so the isTest value of the first call fixes the endpoint for
        // the process.
        if (isInitedInApplication)
            return;
        // The endpoint is chosen before anything else so every later report uses it.
        CommonConstans.configDataUrl(isTest);
        context = application.getApplicationContext();
        CommonsdkGlobal.initConfig(application);
        OaidUtil.initInApplication(application);
        ResUtils.init(application);
        isInitedInApplication = true;
    }


    /**
     * Host callback for onPrivacyAgreed; the shown code only ever passes SUCCESS with an empty
     * message.
     */
    public interface InitCallBack {
        int SUCCESS = 0;

        void onFinish(final int code, final String msg);
    }


    public static Context getContext() {
        return context;
    }


    private static boolean isActive(Context context) {
        return SharedPrefUtil.getBoolean(context, CommonConstans.SP_NAME_COMMON, CommonConstans.SP_KEY_ACTIVE, false);
    }

    /**
     * 在各个activity中 调用
     */
    public static void onActivityResume(Activity activity) {
        ConversionAdManager.onActivityResume(activity);
    }

    public static void onActivityPause(Activity activity) {
        ConversionAdManager.onActivityPause(activity);
    }


    /**
     * 上报 数据埋点
     */
    public static void reportEvent(Context context, EventData eventData) {
        // Each type goes to its own server report. A type with no branch skips the server but
        // still reaches reportMedia.
        Log.i(TAG, "prepare reportEvent," + eventData.getDataType().name());

        if (eventData.getDataType() == EventData.DataType.REGISTER) {
            ApiClient.getInstance().sdkDataRegister(context, eventData);
        } else if (eventData.getDataType() == EventData.DataType.LOGIN) {
            ApiClient.getInstance().sdkDataLogin(context, eventData);
        } else if (eventData.getDataType() == EventData.DataType.CREATE_ROLE) {
            ApiClient.getInstance().sdkDataCreateRole(context, eventData);
        } else if (eventData.getDataType() == EventData.DataType.ENTERGAME) {
            ApiClient.getInstance().sdkDataEnterGame(context, eventData);
        } else if (eventData.getDataType() == EventData.DataType.LEVEL_UP) {
            ApiClient.getInstance().sdkDataRoleLevelUp(context, eventData);
        } else if (eventData.getDataType() == EventData.DataType.PURCHASE) {
            ApiClient.getInstance().sdkDataPurchase(context, eventData);
        }
        reportMedia(eventData);
    }

    private static void reportMedia(EventData eventData) {

        // Purchases reach ConversionAdManager only inside the window counted from the stored
        // register time; every other type always does.
        if (eventData.getDataType() == EventData.DataType.PURCHASE) {
            if (checkCanReportPurchase(context)) {
                ConversionAdManager.reportEvent(eventData);
                Log.d(TAG, "report2Media,  " + eventData.getDataType().name());
            } else {
                Log.d(TAG, "report2Media," + eventData.getDataType().name() + " cancel");
            }
        } else {
            if (eventData.getDataType() == EventData.DataType.REGISTER) {
                // A register event stores the current time, which starts the purchase window; a
                // later register event restarts it.
                SharedPrefUtil.setLong(context, CommonConstans.SP_NAME_COMMON, CommonConstans.SP_KEY_REGISTER_TIME, System.currentTimeMillis());
            }
            Log.d(TAG, "report2Media,  " + eventData.getDataType().name());
            ConversionAdManager.reportEvent(eventData);
        }
    }

    /**
     * Decides whether a purchase may go to the media report. It adds purchaseTimeLimit days to the
     * stored register time and checks that the current time is still before that end.
     */
    private static boolean checkCanReportPurchase(Context context) {
        long registerTime = 0;
        try {
            registerTime = SharedPrefUtil.getLong(context, CommonConstans.SP_NAME_COMMON, CommonConstans.SP_KEY_REGISTER_TIME, 0);
        } catch (Exception ignore) {
        }
        // No stored register time (default 0, or a read that threw) means no window, so purchases
        // are always allowed.
        if (registerTime == 0)
            return true;

        String timeLimitParam = BeldelinConf.getParam("purchaseTimeLimit");
        Log.v(TAG, "purchaseTimeLimit:" + timeLimitParam);
        long timeLimit = 0;
        // A missing or non-numeric purchaseTimeLimit makes parseInt throw, and the limit falls
        // back to 7 days.
        try {
            timeLimit = Integer.parseInt(timeLimitParam);
        } catch (Throwable ignore) {
            timeLimit = 7;
        }
        Log.e(TAG, "gap:" + timeLimit);
        // timeLimit is a long, so the product stays in long arithmetic; with 7 days the end is
        // registerTime + 604,800,000 ms.
        long endTime = registerTime + timeLimit * 24 * 60 * 60 * 1000;
        long currentTime = System.currentTimeMillis();
        try {
            LogUtil.e(TAG, "current:" + dateFormat.format(currentTime) + " end:" + dateFormat.format(endTime));
        } catch (Exception ignore) {
        }
        // Allowed only strictly before the end. At or after it, only the media report is dropped,
        // because reportEvent has already sent the server report.
        if (endTime > currentTime)
            return true;
        LogUtil.e(TAG, " Stop reporting purchase data to media!");
        return false;
    }


    public static boolean isDebug(Context context) {
        return CommonsdkGlobal.isDebug;
    }

    /**
     * These manifest meta-data reads feed the app_id, channel, media and media_union fields that
     * getBaseParam adds to every report.
     */
    public static String getProductId(Context context) {
        return ManifestUtil.getMetaString(context, "Beldelin.productId");
    }


    public static String getChannel(Context context) {
        return ManifestUtil.getMetaString(context, "Beldelin.channel");
    }

    /**
     * Exact, case-sensitive match of the manifest channel against the fixed channel list.
     */
    public static boolean isLyChannel(Context context) {
        String channel = getChannel(context);
        return leyouSdkChannel.contains(channel);
    }

    public static String getChannelMedia(Context context) {
        return ManifestUtil.getMetaString(context, "Beldelin.media");
    }

    public static String getChannelMediaUnion(Context context) {
        return ManifestUtil.getMetaString(context, "Beldelin.media_union");
    }
}
