/*
 * Builds report requests for game events and delivers them with retries. Each sdkData method
 * starts from getBaseParam's app and device fields, adds event_name and its own event fields, and
 * passes the map to doRetryReport, which wraps it in a ReportTask. The task is posted to a
 * main-looper Handler and sends through LyHttpRequest on a worker thread. On failure it reposts
 * itself with growing delays and reuses the same map for every attempt. Only sdkDataActive passes
 * a callback; every other event is fire-and-forget.
 */
package com.pritatro.modulebase.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;

import com.pritatro.modulebase.CommonConstans;
import com.pritatro.modulebase.CommonSdkApi;
import com.pritatro.modulebase.data.EventData;
import com.pritatro.utils.ManifestUtil;
import com.pritatro.utils.NetworkUtil;
import com.pritatro.utils.OaidUtil;
import com.pritatro.utils.PhoneUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报网络请求api
 */
public class ApiClient {

    private static final String TAG = "ApiClient";
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile ApiClient instance;
    /**
     * Shared formatter for the *_time and event_time fields, to the second in the device's default
     * time zone. SimpleDateFormat is not thread-safe, so only the synchronized getFormatTime uses
     * it.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null)
                    instance = new ApiClient();
            }
        }
        return instance;
    }


    /**
     * 激活sdk
     */
    public void sdkDataActive(Context context, final IApiCallBack<String> iCallBack) {
        Map<String, String> param = getBaseParam(context);
        param.put("event_name", "active");
        param.put("active_time", getFormatTime());
        doRetryReport(CommonConstans.DATA_BASE_URL, param, new LyHttpRequest.CallBack() {
            @Override
            public void onFinish(LyHttpRequest.Response response) {
                // The caller hears only of success, along with the raw response body. After the
                // final failed attempt nothing is reported, so CommonSdkApi keeps its active flag
                // false.
                if (iCallBack != null && response.success) {
                    iCallBack.onFinish(0, "", response.result);
                }

            }
        });
    }

    /**
     * 订单
     */
    public void sdkDataPurchase(Context context, EventData eventData) {
        Map<String, String> param = getBaseParam(context);
        param.put("event_name", "purchase");
        param.put("open_id", eventData.getAccount());
        param.put("user_id", eventData.getUserId());
        param.put("goods_id", eventData.getGoodsId());
        param.put("goods_name", eventData.getGoodsName());
        param.put("server_id", eventData.getServerId());
        param.put("role_id", eventData.getRoleId());
        param.put("role_name", eventData.getRoleName());
        param.put("pay_time", getFormatTime());
        param.put("pay_order", eventData.getOrderId());
        // Numbers are turned into strings by concatenation because the map holds only strings.
        param.put("pay_amount", "" + eventData.getPrice());
        // pay_status carries the numeric state taken from the purchase state object.
        param.put("pay_status", "" + eventData.getPurchaseState().getState());
        param.put("pay_channel", eventData.getPaymentChannel());
        param.put("ext_data", eventData.getExtraData());
        doRetryReport(CommonConstans.DATA_BASE_URL, param);
    }

    /**
     * 角色升级
     */
    public void sdkDataRoleLevelUp(Context context, EventData eventData) {
        Map<String, String> param = getBaseParam(context);
        param.put("event_name", "level_up");
        param.put("open_id", eventData.getAccount());
        param.put("user_id", eventData.getUserId());
        param.put("server_id", eventData.getServerId());
        param.put("role_id", eventData.getRoleId());
        param.put("role_name", eventData.getRoleName());
        param.put("role_level", "" + eventData.getLevel());
        param.put("role_power", eventData.getRolePower());
        param.put("vip_level", eventData.getVipLevel());
        param.put("ext_data", eventData.getExtraData());
        doRetryReport(CommonConstans.DATA_BASE_URL, param);
    }

    /**
     * 创建角色
     */
    public void sdkDataCreateRole(Context context, EventData eventData) {
        // Same field set as level_up and enter_game; only event_name differs.
        Map<String, String> param = getBaseParam(context);
        param.put("event_name", "create_role");
        param.put("open_id", eventData.getAccount());
        param.put("user_id", eventData.getUserId());
        param.put("server_id", eventData.getServerId());
        param.put("role_id", eventData.getRoleId());
        param.put("role_name", eventData.getRoleName());
        param.put("role_level", "" + eventData.getLevel());
        param.put("role_power", eventData.getRolePower());
        param.put("vip_level", eventData.getVipLevel());
        param.put("ext_data", eventData.getExtraData());
        doRetryReport(CommonConstans.DATA_BASE_URL, param);
    }

    /**
     * 进入游戏
     */
    public void sdkDataEnterGame(Context context, EventData eventData) {
        Map<String, String> param = getBaseParam(context);
        param.put("event_name", "enter_game");
        param.put("open_id", eventData.getAccount());
        param.put("user_id", eventData.getUserId());
        param.put("server_id", eventData.getServerId());
        param.put("role_id", eventData.getRoleId());
        param.put("role_name", eventData.getRoleName());
        param.put("role_level", "" + eventData.getLevel());
        param.put("role_power", eventData.getRolePower());
        param.put("vip_level", eventData.getVipLevel());
        param.put("ext_data", eventData.getExtraData());
        doRetryReport(CommonConstans.DATA_BASE_URL, param);
    }


    /**
     * 登录 埋点
     */
    public void sdkDataLogin(Context context, EventData eventData) {
        Map<String, String> param = getBaseParam(context);
        param.put("event_name", "login");
        param.put("login_time", getFormatTime());
        param.put("login_type", eventData.getLoginType());
        param.put("open_id", eventData.getAccount());
        param.put("user_id", eventData.getUserId());
        param.put("ext_data", eventData.getExtraData());
        doRetryReport(CommonConstans.DATA_BASE_URL, param);
    }

    /**
     * 注册 埋点
     */
    public void sdkDataRegister(Context context, EventData eventData) {
        Map<String, String> param = getBaseParam(context);
        param.put("event_name", "register");
        // This is the send time of the register report; CommonSdkApi keeps its own stored
        // timestamp for the purchase window.
        param.put("game_register_time", getFormatTime());
        param.put("register_type", eventData.getRegisterType());
        param.put("open_id", eventData.getAccount());
        param.put("user_id", eventData.getUserId());
        param.put("ext_data", eventData.getExtraData());
        doRetryReport(CommonConstans.DATA_BASE_URL, param);
    }


    private void doRetryReport(String url, Map<String, String> param) {
        doRetryReport(url, param, null);
    }

    /**
     * A new task is made for each report. execute only posts it, so this returns at once and the
     * request runs later.
     */
    private void doRetryReport(String url, Map<String, String> param, LyHttpRequest.CallBack callBack) {
        ReportTask reportTask = new ReportTask(url, param, callBack);
        reportTask.execute();
    }

    /**
     * Returns a new HashMap on each call, so event keys never leak between reports. event_time and
     * timestamp are fixed when the map is built, so retries resend the first attempt's values.
     */
    public Map<String, String> getBaseParam(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", CommonSdkApi.getProductId(context));
        map.put("channel", CommonSdkApi.getChannel(context));
        map.put("media", CommonSdkApi.getChannelMedia(context));
        map.put("media_union", CommonSdkApi.getChannelMediaUnion(context));
        map.put("packet_name", context.getPackageName());
        map.put("app_name", ManifestUtil.getAppName(context));
        map.put("game_version", ManifestUtil.getVersionName(context));
        map.put("imei", PhoneUtil.getIMEI(context));
        // Reads the OAID already loaded without waiting, so the value depends on whether OaidUtil
        // has finished.
        map.put("oaid", OaidUtil.getOaidImmediate());
        map.put("android_id", PhoneUtil.getAndroidID(context));
        // Two user agents are sent: the WebView default and the JVM http.agent system property.
        map.put("ua", getUaByWebView(context));
        map.put("ua2", getUaBySystem());
        map.put("event_time", getFormatTime());
        map.put("timestamp", "" + System.currentTimeMillis());
        map.put("country_code", PhoneUtil.getCountryIso(context));
        map.put("platform", "1");
        map.put("ipv4", NetworkUtil.getIpV4());
        map.put("ipv6", NetworkUtil.getIpV6());
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_brand", Build.BRAND);
        map.put("device_model", Build.MODEL);
        return map;
    }

    private String getUaBySystem() {
        return System.getProperty("http.agent");
    }

    private String getUaByWebView(Context context) {
        String ua = "";
        // Any throw from the WebView call leaves ua as the empty string.
        try {
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable ignore) {
        }
        return ua;
    }

    private synchronized String getFormatTime() {
        return dateFormat.format(System.currentTimeMillis());
    }

    /**
     * One report with its own attempt count. run and every repost go through the main-looper
     * handler, while the HTTP call and onFinish run on LyHttpRequest's worker thread.
     */
    private static class ReportTask implements Runnable {
        private static final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Number of finished attempts; onFinish increments it before deciding whether to retry.
         */
        private int tryNum = 0;
        private int maxNum = 8;
        Map<String, String> param;
        String url;
        LyHttpRequest.CallBack callBack;
        int successCode = 0;

        public ReportTask(String url, Map<String, String> param, LyHttpRequest.CallBack callBack) {
            this.url = url;
            this.param = param;
            this.callBack = callBack;
        }


        /**
         * Delay before the next attempt, based on finished attempts: 500 ms after the first, then
         * (tryNum-1)*2500 capped at 10 s. For example, 2500 ms after the second, 5000 after the
         * third, and 10000 from the fifth onward.
         */
        public int nextReportTime() {
            if (tryNum <= 1)
                return 500;
            int reportInterval = (tryNum - 1) * 2500;
            if (reportInterval > 1000 * 10) //10s
                reportInterval = 1000 * 10;
            return reportInterval;
        }

        /**
         * With maxNum 8, failures on attempts 1 to 8 are retried, so a report makes at most 9
         * attempts.
         */
        public boolean shouldRetry() {
            return tryNum <= maxNum;
        }

        public boolean checkSuccess(String responseStr) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                if (jsonObject.optInt("code") == successCode)
                    return true;
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public void run() {
            LyHttpRequest.postAsync(url, param, new LyHttpRequest.CallBack() {

                @Override
                public void onFinish(LyHttpRequest.Response response) {
                    tryNum++;
                    // The retry decision uses only response.success from LyHttpRequest; the body's
                    // JSON code is not read on this path.
                    if (response.success) {
                        callBack(response);
                        return;
                    }
                    if (shouldRetry()) {
                        handler.postDelayed(ReportTask.this, nextReportTime());
                    } else {
                        // The final failure also reaches the callback, but sdkDataActive's
                        // callback acts only on success.
                        callBack(response);
                    }

                }
            });
        }


        public void execute() {
            handler.post(ReportTask.this);
        }

        private void callBack(LyHttpRequest.Response response) {
            // A null callback, as used by every event except activation, makes delivery a no-op.
            if (callBack != null && response != null)
                callBack.onFinish(response);
        }

    }
}
