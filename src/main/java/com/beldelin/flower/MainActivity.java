/*
 * Hosts the Unity player as the game's only activity and connects it to the MyKlProxy account,
 * payment and push SDK, plus analytics, crash reporting, sharing and device queries. onCreate
 * loads the native libraries, makes a UnityPlayer the content view and starts the SDK. SDK
 * callbacks and the public methods Unity invokes answer the game through
 * UnityUtils.CallUnitySDKMethod or InvokeSdkControl, using plain strings or JSON. Two flags link
 * the halves: is_init_complete is set when SDK init succeeds, and unity_initial is set when Unity
 * first calls GetBuilderConfig. Lifecycle, input and result callbacks go to both the player, when
 * it exists, and klProxy. Many paths branch on AppUtils area checks, so third-party init, push
 * handling and relogin run differently per area.
 */
package com.beldelin.flower;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beldelin.kl.ICallBack;
import com.beldelin.kl.MyKlProxy;
import com.beldelin.platform.android.questionnair.QuestionnairSdk;
import com.beldelin.sdk.AppsflyerUtil;
import com.beldelin.sdk.BuglyUtil;
import com.beldelin.sdk.FirebaseUtil;
import com.beldelin.share.FileUtil;
import com.beldelin.share.Share2;
import com.beldelin.tools.JavaUtil;
import com.beldelin.tools.LogUtils;
import com.beldelin.tools.NotchTools;
import com.beldelin.tools.ReportType;
import com.beldelin.tools.ReportUtils;
import com.beldelin.tools.ToutiaoReport;
import com.beldelin.tools.Unity3dHelper;
import com.beldelin.tools.UnityUtils;
import com.beldelin.tools.async.AsyncResult;
import com.beldelin.tools.async.AsyncUtils;
import com.beldelin.tools.crashhandler.CrashHandler;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Unity lifecycle callbacks, for unload and quit, and the permission result
 * callback, which is forwarded to both klProxy and PermissionRequestHandle.
 */
public class MainActivity
        extends Activity
        implements IUnityPlayerLifecycleEvents, ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int MICROPHONE = 1001;

    /**
     * Assigned in onCreate to the most recently created activity and never cleared in this class.
     * Being static, it lets code without a context reference reach the activity.
     */
    public static MainActivity instance;

    /**
     * Null until UnityInit runs in onCreate. Every lifecycle and input forwarder checks it, so
     * callbacks that arrive before creation only log or return false.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * One proxy per activity. Its listeners are attached in onCreate and SDKInit, and the matching
     * activity callbacks drive its lifecycle hooks.
     */
    MyKlProxy klProxy = new MyKlProxy();

    /**
     * Set only by GetBuilderConfig. The failure path of SDKInit waits on it so that OnInitFailed
     * is not sent before Unity has made that call. Volatile, so that waiting task sees the change.
     */
    volatile boolean unity_initial = false;

    Xunfei xunfei = new Xunfei(this);

    /**
     * Initialized with this activity in onCreate before the player is created. It answers
     * IsAssertExit and GetFileOffset.
     */
    Unity3dHelper m_helper = new Unity3dHelper();

    /**
     * Becomes true only in the success branch of SDKInit and is never reset. onWindowFocusChanged,
     * CheckSDKIsInitComplete and the receiver register and unregister methods read it.
     */
    boolean is_init_complete = false;

    static final String PRODUCT_NAME = "flower";


    /**
     * Both listeners go through HandleLoginEvent and differ only in the Unity method called on
     * success. This lets Unity tell a first login from an account change.
     */
    MyKlProxy.LoginListener loginListener = (code, errorMessage, suid, username, klSso) -> HandleLoginEvent(code, errorMessage, suid, username, klSso, "OnLoginSuccess");

    MyKlProxy.LoginListener reloginListener = (code, errorMessage, suid, username, klSso) -> {
        HandleLoginEvent(code, errorMessage, suid, username, klSso, "OnChangeAccountLoginSuccess");
    };

    /**
     * On success both the user id and the token must be non-empty, and Unity receives them as one
     * string "userId,userName,token". An empty id or token is only logged, so Unity gets no reply
     * at all. On failure the code is routed by value, as the branches below show.
     */
    void HandleLoginEvent(int retCode, String retMsg, String userId, String userName, String token, String callbackName) {
        LogUtils.log(String.format("login %d %s", retCode, retMsg));
        if (retCode == 0) {
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                LogUtils.log("token为空");
                return;
            }
            LogUtils.log(callbackName);
            LogUtils.i(String.format("klsso:%s username:%s userid:%s", "***", userName, token));
            UnityUtils.CallUnitySDKMethod(callbackName, userId + "," + userName + "," + token);
        } else {
            // resp starts as the bare code and becomes JSON only if both puts succeed. After a
            // JSONException the cache-clear call gets just the number, for example "2".
            String resp = String.valueOf(retCode);
            JSONObject jo = new JSONObject();
            try {
                jo.put("retCode", resp);
                jo.put("retMsg", retMsg);
                resp = jo.toString();

                LogUtils.log(resp);
            } catch (JSONException e) {
                LogUtils.log(e.getMessage());
            }
            // For code 2 outside IsCnArea, a quit dialog is shown first whose only button exits,
            // because ShowQuitDialog(String) passes no cancel label. In every area the cached
            // account is then cleared through OnLoginFailed.
            if (retCode == 2) {
                if (!AppUtils.IsCnArea()) {
                    LogUtils.i("beldelin need restart");
                    ShowQuitDialog(getStringByName("kl_restart"));
                }
                ClearAccountCache(resp);

            } else {
                // Codes -1 and -101 skip the failure log but still take the rest of this branch.
                if (retCode != -1 && retCode != -101) {
                    LogUtils.log("登录失败，code：" + retCode + " msg:" + retMsg);
                }


                // A separate JSON goes to A2U_SDKLoginFailed, so the control channel is told of
                // every failure here, even when the cache-clear below is skipped.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("retCode", String.valueOf(retCode));
                    jsonObject.put("retMsg", retMsg);
                    LogUtils.log(jsonObject.toString());
                    UnityUtils.InvokeSdkControl("A2U_SDKLoginFailed", jsonObject);
                } catch (JSONException e) {
                    LogUtils.log(e.toString());
                }

                // Under IsCnArea the cache is always cleared. Elsewhere only -1001 clears it. Any
                // other code is reported as SdkLoginFailed with code and message joined, for
                // example -5 and "timeout" give "-5timeout".
                if (AppUtils.IsCnArea()) {
                    ClearAccountCache(resp);
                } else {
                    if (retCode == -1001) {
                        ClearAccountCache(resp);
                    } else {
                        ReportUtils.ReportPhase(ReportType.SdkLoginFailed,
                                retCode + retMsg, "", "");
                    }
                }

            }
        }
    }

    /**
     * Last computed charge percent. Only the receiver writes it.
     */
    int battery;
    /**
     * These three statics hold raw extras from the latest ACTION_BATTERY_CHANGED broadcast. They
     * stay 0 until the receiver runs, and GetBatterInfo reports them unchanged.
     */
    static int m_battery_status;
    static int m_battery_tmp;
    static int m_battery_vol;

    /**
     * One filter holds both the battery action and the Wi-Fi state action, so the single receiver
     * below handles both. It is built in onCreate, before any registration.
     */
    IntentFilter wifiIntent;

    /**
     * Signal bucket from 0 to 4 taken at the last Wi-Fi state change. It is 0 when no access point
     * is connected.
     */
    int wifiStrength;

    /**
     * Registered by RegisterWifiReceiver and removed by UnRegisterWifiReceiver, so it updates only
     * while the activity is resumed (and, under IsCnArea, only after SDK init). The two actions
     * are tested independently.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {

                // The percent scales the raw level by the reported scale. For example, level 3
                // with scale 5 gives 3*100/5 = 60. Integer division truncates, so level 2 of 3
                // gives 66.
                int level = intent.getIntExtra("level", 0);

                int scale = intent.getIntExtra("scale", 100);

                battery = (level * 100 / scale);

                m_battery_status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                m_battery_vol = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                m_battery_tmp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            }

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Reset first, so a disconnect leaves 0 rather than the previous strength.
                wifiStrength = 0;
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                // A null BSSID means no access point is associated, so the RSSI would carry no
                // meaning.
                if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                    int numberOfLevels = 5;
                    // With 5 levels, calculateSignalLevel returns a value from 0 through 4.
                    wifiStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
                    LogUtils.log("wifi强度：" + wifiStrength);
                }
            }
        }
    };

    int idx = 0;

    /**
     * Request code that ShareMsgToApp passes to startActivityForResult. The result comes back
     * through onActivityResult.
     */
    private static final int share_code = 1996;

    /**
     * Filled by GetPropInfo after SDK init with cpu_name and four chosen system properties. It is
     * read through getConfigValue.
     */
    Bundle m_appconfig = new Bundle();

    /**
     * Static table shared by all instances for the life of the process. SetSdkLangs fills it, and
     * getStringByName checks it before the Android string resources, so Unity can override dialog
     * text.
     */
    static Map<String, String> langs = new Hashtable<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AppUtils is initialized before any of its queries below.
        AppUtils.init(this);
        LogUtils.log("onCreate");
        // Published early, before the SDK or Unity can call back into the activity.
        MainActivity.instance = this;

        wifiIntent = new IntentFilter();
        wifiIntent.addAction(Intent.ACTION_BATTERY_CHANGED);
        wifiIntent.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // Window features and flags must be set before setContentView, which UnityInit calls later
        // in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        //删除unity临时文件
        try {
            // getExternalFilesDir can return null when storage is unavailable, and then cleanup is
            // skipped. Any exception is swallowed, so cleanup never stops startup.
            File fileobj = getExternalFilesDir("");
            if (fileobj != null) {
                String il2cppPath = fileobj.getAbsolutePath() + "/il2cpp";
                deleteFile(new File(il2cppPath));
            } else {
                LogUtils.log("getExternalFilesDir 接口获取的是空指针！！");
            }

        } catch (Exception e) {
        }
        // Both native libraries load before UnityInit constructs the UnityPlayer.
        System.loadLibrary("main");
        System.loadLibrary("unity");
        m_helper.init(this);
        UnityInit();

        // Outside IsCnArea, the third-party SDKs start before the account SDK. Under IsCnArea they
        // wait for the success callback of SDKInit, so each path runs InitThirdSDKs exactly once.
        if (!AppUtils.IsCnArea()) {
            InitThirdSDKs();
        }

        SDKInit();

        // These listeners are attached after klProxy.init has been called in SDKInit.
        klProxy.setLogoutListener((logoutInfo) -> {
            //退出回调
            LogUtils.i("beldelin logout");
            OnLogout(logoutInfo.toString());

        });
        // Purchase pushes use the same JSON shape and the same OnPurchaseResult method as the
        // completion callback of PurchaseWithName.
        klProxy.setPurchaseSuccessListener((code, msg) -> {
            LogUtils.log("PurchaseSuccessCallBack");
            String param = String.valueOf(code);
            JSONObject jo = new JSONObject();
            try {
                jo.put("retCode", param);
                jo.put("retMsg", msg);
                param = jo.toString();

                LogUtils.log(param);
            } catch (JSONException e) {
                LogUtils.log(e.getMessage());
            }

            UnityUtils.CallUnitySDKMethod("OnPurchaseResult", param);
        });

        // A push received while the app is running is reported at once as both opened and closed,
        // under its batch id.
        klProxy.setOnGogglePushRecivedListener((batchId, ext, appEvent) -> {
            LogUtils.log(String.format("收到推送 batchid :%s ext :%s appEvent :%s ", batchId, ext, appEvent));
            klProxy.reportMsgOpened(batchId);
            klProxy.reportMsgClosed(batchId);
        });
        // The launch intent is checked once here. Later intents arrive through onNewIntent.
        HandlePushIntent(getIntent());

        // Redeems the code against whatever role and server AppUtils holds when the callback
        // fires.
        klProxy.setSerialNumberListener(serialNumber -> {
            LogUtils.log(String.format("兑换码功能：role_id:%s server_id:%s", AppUtils.roleId, AppUtils.serverId));
            klProxy.redeemSerialNumber(AppUtils.roleId,AppUtils.serverId, serialNumber);
        });
    }

    /**
     * The player becomes the whole content view and takes focus, so key events reach it.
     */
    void UnityInit() {
        LogUtils.log("实例化unity");
        this.mUnityPlayer = new UnityPlayer(this);
        this.setContentView(this.mUnityPlayer);
        this.mUnityPlayer.requestFocus();
    }

    public boolean IsSDKInitComplete() {
        return is_init_complete;
    }

    void SDKInit() {
        klProxy.init(this, (code, msg) -> {
            if (code == 0) {
                //初始化成功回调方法
                LogUtils.logNoHide("klProxy.init 初始化成功");
                // Must be set before the onWindowFocusChanged call below, whose guard returns
                // early while this is false.
                is_init_complete = true;

                if (AppUtils.IsEAArea()) {
                    FirebaseUtil.SetConsent();
                }
                // With the delay flag, focus events were dropped while init was pending, so one
                // true focus is replayed now.
                if (AppUtils.Is_Delay_Call_WindowsFocusChange()) {
                    LogUtils.i("sdk初始化完成调用onWindowFocusChanged");
                    onWindowFocusChanged(true);
                }

                if (AppUtils.IsCnArea()) {
                    InitThirdSDKs();
                }
                // Device properties are collected only after a successful init, so getConfigValue
                // and GetCpuName return "" before then.
                GetPropInfo();
                LogUtils.log("是否是模拟器：" + IsEmulator());
                JavaUtil.GetUUID(this);

                if (AppUtils.supportGoogle)
                    connectGoogle();

                if (AppsflyerUtil.isSupport)
                    klProxy.setLogId(GetAfUid());

                // Under IsCnArea, RegisterWifiReceiver registers only once is_init_complete is
                // true. An onResume that ran before this point registered nothing, so registration
                // happens here.
                if (AppUtils.IsCnArea()) {
                    RegisterWifiReceiver();
                }

                // Sent last, so Unity learns that init is complete only after every step above has
                // run.
                UnityUtils.CallUnitySDKMethod("OnSDKInitComplete", "0");
            } else {
                LogUtils.log("初始化失败，code = " + code);

                // On failure with the delay flag, the overridden onWindowFocusChanged would still
                // return early. Focus is therefore given straight to the base class and to the
                // player.
                if (AppUtils.Is_Delay_Call_WindowsFocusChange()) {
                    LogUtils.i("sdk初始化失败，重新调用一次onWindowFocusChanged");
                    super.onWindowFocusChanged(true);

                    if (this.mUnityPlayer != null) {
                        this.mUnityPlayer.windowFocusChanged(true);
                    } else if (LogUtils.support) {
                        LogUtils.log("初始化未完成，不调用unity接口：windowFocusChanged");
                    }

                    // A background task checks every 10 ms until GetBuilderConfig sets
                    // unity_initial, then sends OnInitFailed with the code. Its result callback is
                    // empty.
                    AsyncUtils.StartTask(() -> {
                        AsyncResult result = new AsyncResult();
                        result.is_success = true;
                        //等待unity初始化完成（GetBuilderConfig被调用）
                        while (true) {
                            if (unity_initial) {
                                break;
                            }
                            Thread.sleep(10);
                        }

                        LogUtils.log("unity初始化完成，发送初始化失败消息");
                        UnityUtils.CallUnitySDKMethod("OnInitFailed", String.valueOf(code));

                        return result;
                    }, result -> {

                    });
                } else {
                    // Without the delay flag the failure is sent at once, so code 3 becomes "3".
                    UnityUtils.CallUnitySDKMethod("OnInitFailed", String.valueOf(code));
                }
            }
        });
    }

    /**
     * 推送处理
     */
    void HandlePushIntent(Intent intent) {
        // Under IsCnArea, push data arrives as the data URI of the intent. param1 and param2
        // become deep_link_value and deep_link_sub1 and reach Unity as OnAfDeepLink. A missing
        // parameter is null, and JSONObject.put leaves that key out.
        if (AppUtils.IsCnArea()) {
            if (intent == null) {
                intent = getIntent();
            }
            if (intent == null) {
                LogUtils.log("信鸽推送 intent == null");
            } else {
                Uri uri = intent.getData();
                if (uri != null) {
                    String param1 = uri.getQueryParameter("param1");
                    String param2 = uri.getQueryParameter("param2");
                    LogUtils.log(String.format("信鸽推送参数 p1=%s p2=%s", param1, param2));

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("deep_link_value", param1);
                        jsonObject.put("deep_link_sub1", param2);
                        LogUtils.log(jsonObject.toString());

                    } catch (JSONException e) {
                        LogUtils.log(e.toString());
                    }
                    UnityUtils.InvokeSdkControl("OnAfDeepLink", jsonObject);
                } else {
                    LogUtils.log("信鸽推送 uri == null");
                }
            }
        } else {
            // Other areas read getIntent() rather than the argument. onNewIntent calls setIntent
            // first, so both refer to the same intent.
            if (getIntent().getExtras() != null) {
                String batchId = "";
                if (getIntent().getExtras().containsKey("batchId")) {
                    batchId = String.valueOf(getIntent().getExtras().get("batchId"));
                } else {
                    LogUtils.log("没有batchId参数");
                }
                String appEvent = "";
                if (getIntent().getExtras().containsKey("appEvent")) {
                    appEvent = String.valueOf(getIntent().getExtras().get("appEvent"));
                } else {
                    LogUtils.log("没有appEvent参数");
                }
                String ext = "";
                if (getIntent().getExtras().containsKey("ext")) {
                    ext = getIntent().getExtras().get("ext").toString();
                }
                // Both batchId and appEvent are needed. An intent that lacks either is treated as
                // carrying no push, and nothing is reported.
                if (batchId.isEmpty() || appEvent.isEmpty()) {
                    LogUtils.log("没有推送数据");
                } else {
                    LogUtils.log(String.format("google推送batchId:%s appEvent:%s", batchId, appEvent));
                    klProxy.reportMsgOpened(batchId);
                    klProxy.reportMsgClosed(batchId);
                }
            } else {
                LogUtils.log("没有notice透传参数");
            }
        }
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     */
    void deleteFile(File dir) {
        // Walks depth-first and deletes only regular files, so the directory tree itself stays in
        // place, emptied. listFiles returns null for an unreadable directory, which ends that
        // branch. Each call swallows its own exceptions.
        if (dir == null) {
            return;
        }
        try {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                //递归删除目录中的子目录下
                if (children == null) {
                    return;
                }
                for (File child : children) {
                    deleteFile(child);
                }
            } else {
                LogUtils.i("delete file:" + dir.getAbsolutePath());
                dir.delete();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only IsTwArea blocks before init, and it answers Unity with OnLoginFailed "-10". Every other
     * area returns true even when init has not finished.
     */
    boolean CheckSDKIsInitComplete() {
        if (AppUtils.IsTwArea() && !is_init_complete) {
            LogUtils.log("初始化未完成不能调用登录");
            UnityUtils.CallUnitySDKMethod("OnLoginFailed","-10");

            return false;
        } else {
            return true;
        }
    }

    public void Login() {
        if (!CheckSDKIsInitComplete()) {
            return;
        }
        LogUtils.i("Login");
        // The OnCallSDKLogin phase is reported before the SDK call, so it is recorded even if the
        // login never returns.
        ReportUtils.ReportPhase(ReportType.OnCallSDKLogin, "", "", "");
        klProxy.doLogin(loginListener);
    }

    public void Relogin() {
        if (!CheckSDKIsInitComplete()) {
            return;
        }
        LogUtils.i("Relogin");
        ReportUtils.ReportPhase(ReportType.OnCallSDKLogin, "", "", "");
        // Under IsCnArea, relogin uses reloginListener, so success arrives as
        // OnChangeAccountLoginSuccess. Unity is also sent OnLogout right after the relogin starts.
        // Other areas reuse the plain login listener.
        if (AppUtils.IsCnArea()) {
            klProxy.reLogin(reloginListener);
            OnLogout("");
        } else {
            klProxy.reLogin(loginListener);
        }
    }

    public void SetBeldelinServerId(String serverId) {
        LogUtils.i("SetBeldelinServerId:" + serverId);
        klProxy.setBeldelinServerId(serverId);
    }

    public void PurchaseWithName(String itemName, String productId, int price, int serverNo, String payload) {
        LogUtils.i(String.format("itemName:%s goodsId:%s price:%d appRate:%d partnersOrderId:%s", itemName, productId, price, serverNo, payload));

        // The result reaches Unity as OnPurchaseResult with retCode as a string, for example
        // {"retCode":"0","retMsg":"ok"}.
        klProxy.purchase(itemName, productId, "3", price, serverNo, payload, (code, msg) -> {
            LogUtils.i("Purchase.onComplete:arg0:" + code + ", arg1:" + msg);

            String resp = String.valueOf(code);
            JSONObject jo = new JSONObject();
            try {
                jo.put("retCode", resp);
                jo.put("retMsg", msg);
                resp = jo.toString();

                LogUtils.log(resp);
            } catch (JSONException e) {
                LogUtils.log(e.getMessage());
            }

            UnityUtils.CallUnitySDKMethod("OnPurchaseResult", resp);
            // On success a SdkPaySuccess phase is reported. Its amount is filled only when
            // LogUtils.support is set, as price/100 in integer division, so 650 gives "6". An
            // exception while reporting is only logged.
            if (code == 0) {
                try {
                    String userref = "";
                    if (LogUtils.support) {
                        userref = String.valueOf(price / 100);
                    }
                    ReportUtils.ReportPhase(ReportType.SdkPaySuccess, userref, "", "");
                } catch (Exception e) {
                    LogUtils.log("上报支付事件失败：" + e.toString());
                }
            }

            // A failed purchase shows a dialog with product and code only when LogUtils.support,
            // IsCnThirdChannel and IsTestServer are all true.
            if (code != 0 && LogUtils.support && AppUtils.IsCnThirdChannel() && AppUtils.IsTestServer()) {
                LogUtils.ShowDialog("product_id：" + productId + " retCode：" + code + " msg：" + msg);
            }
        });
    }

    /**
     * itemName serves as both display name and product id.
     */
    public void Purchase(String itemName, int price, int serverNo, String payload) {
        PurchaseWithName(itemName, itemName, price, serverNo, payload);
    }

    /**
     * Run once, either from onCreate or from the success callback of SDKInit depending on
     * IsCnArea, never from both.
     */
    void InitThirdSDKs() {
        LogUtils.log("开始初始化第三方sdk");
        AppsflyerUtil.initAndStart(this, getApplication());
        FirebaseUtil.init(this);
        BuglyUtil.initCrashReport(this, AppUtils.ly_name, AppUtils.local_version);
    }


    /**
     * Input is "key,value" pairs separated by "|". For example, "submitType,upgrade|roleLevel,12"
     * gives submitType=upgrade and roleLevel=12. Only the text after the first comma and before
     * any second comma is kept as the value, and a pair with no comma stores "". Each pair goes to
     * crash and analytics user data, and non-empty values also go to AppUtils.SetFieldValue.
     */
    public void SubmitRoleInfo(String message) {
        LogUtils.i(message);
        // Replaced on every call, so ShowHelp sees only the latest submission.
        roleInfo = new Bundle();
        String[] params = message.split("\\|");
        for (String item : params) {
            String[] arg = item.split(",");
            String key = arg[0];
            String value = "";
            if (arg.length > 1) {
                value = arg[1];
            }
            roleInfo.putString(key, value);
            setBugglyData(key, value);

            if (!value.isEmpty()) {
                AppUtils.SetFieldValue(key, value);
            }
        }
        klProxy.submitRoleInfo(roleInfo);
        LogUtils.log(roleInfo.toString());

        // submitType must be present. "createRole" sends the character event, "upgrade" may send a
        // level event, and "enterServer" marks the first scene entry.
        String submitType = roleInfo.getString("submitType");
        if (submitType.equals("createRole")) {
            LogUtils.i("appsflyer create role");
            //创建角色
            sendAFEvent("character");
            FirebaseUtil.logEvent("character", null);

        } else if (submitType.equals("upgrade")) {
            // Level events are sent only for levels listed in AppUtils.trackLevels, and roleLevel
            // must parse as an int. If 12 is in the list, level 12 sends the event "level12".
            if (AppUtils.trackLevels == null || AppUtils.trackLevels.isEmpty())
                return;
            int level = Integer.parseInt(roleInfo.getString("roleLevel"));
            if (AppUtils.trackLevels.contains(level)) {
                sendAFEvent("level" + level);
                FirebaseUtil.logEvent("level" + level, null);
            }
        } else if (submitType.equals("enterServer")) {
            //进入服务器
            OnFirstEnterScene();
        }
    }

    /**
     * Returns "wifi" for Wi-Fi. Otherwise the mobile subtype maps as follows: CDMA gives "sTwoG",
     * EVDO 0/A/B give "sThreeG", UMTS and HSDPA give "lThreeG", and GPRS and EDGE give "TwoG". Any
     * other subtype, such as LTE, stays "none", the same as having no active network.
     */
    public String GetNetType() {
        String result = "none";
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return result;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            result = "wifi";
        } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
            result = "sTwoG";
        } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0 || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A
                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B) {
            result = "sThreeG";
        } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA) {
            result = "lThreeG";
        } else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
            result = "TwoG";
        }
        return result;
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task moves to the background instead of finishing.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
        LogUtils.logNoHide("onUnityPlayerQuitted");
        // When Unity quits, the whole process ends.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Reads an asset in one buffer sized by available(). Returns null if the asset cannot be
     * opened, and the exception is only logged.
     */
    public byte[] getBytes(String path) {
        byte[] bb = null;
        AssetManager am = getAssets();
        if (am != null) {
            try {
                InputStream is = am.open(path);
                int length = is.available();
                bb = new byte[length];
                is.read(bb);
                is.close();
                if (LogUtils.support) {
                    LogUtils.log("getBytes:length:" + length);
                }
            } catch (Exception e) {
                LogUtils.i("Exception:" + e.toString());
            }
        }
        return bb;
    }

    public void SetSdkLangs(String key, String value) {
        LogUtils.log(String.format("set %s = %s", key, value));
        // A later call for the same key replaces the earlier text.
        langs.put(key, value);
    }

    public void copyToClipboard(String value) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The plain-text clip labelled "data" replaces the current primary clip.
        cmb.setPrimaryClip(ClipData.newPlainText("data", value));
    }

    public void testNativeCrash() {
        BuglyUtil.testNativeCrash();
    }

    public void testJavaCrash() {
        BuglyUtil.testJavaCrash();
    }

    public void setBugglyData(String key, String value) {
        // The same pair goes to both the crash reporter's user data and the Firebase data.
        BuglyUtil.putUserData(key, value);
        MyKlProxy.SetFirebaseData(key, value);
    }

    public void ShowWeb(String url) {
        klProxy.ShowCustomWeb(url);
    }

    public void ShowWj(int voteId) {
        LogUtils.log("vote_id：" + voteId);
        // The questionnaire result listener is empty, so nothing is reported back to Unity.
        QuestionnairSdk.getInstance(this).showQuestionnaire(this, voteId, null, (code, msg) -> {
        });
    }

    //ext参数
    public void SetWjArgs(String ext1, String ext2, String ext3) {
        LogUtils.log(String.format("SetWjArgs：%s %s %s", ext1, ext2, ext3));
        QuestionnairSdk.setExt1(ext1);
        QuestionnairSdk.setExt2(ext2);
        QuestionnairSdk.setExt3(ext3);
    }

    public void CrashTest() {
        CrashHandler.makeNativeCrash();
    }


    public void sendAFEvent(String eventName) {
        AppsflyerUtil.trackEvent(eventName, null);
    }

    public void SendAFPurchaseEvent(String price, String currency) {
        try {
            LogUtils.log("af_revenue:" + price);
            // Both purchase events share one try block, so an exception from the first skips the
            // Firebase event.
            AppsflyerUtil.LogPurchaseEvent(price, currency);

            FirebaseUtil.LogPurchaseEvent(price);
        } catch (Exception e) {
            LogUtils.log("af error：" + e.toString());
        }
    }

    void ShowCnQuitDialog() {
        // In the SDK exit flow, onComplete exits directly. onNodialog means the SDK showed no
        // dialog of its own, so the local Quit dialog is used with localized text.
        klProxy.exit(new MyKlProxy.ExitCallback() {
            @Override
            public void onComplete() {
                Exit();
            }

            @Override
            public void onNodialog() {
                Quit(getStringByName("kl_quit"), getStringByName("kl_ok"), getStringByName("kl_cancel"));
            }
        });
    }


    public void ShowQuitDialog() {
        LogUtils.log("ShowQuitDialog");
        // Under IsCnArea the SDK exit flow is used, preceded by a log-upload chooser when
        // LogUtils.support and IsCnThirdChannel are set. Other areas show the local Quit dialog.
        if (AppUtils.IsCnArea()) {


            if (LogUtils.support && AppUtils.IsCnThirdChannel()) {
                runOnUiThread(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this).setCancelable(true).setMessage("是否上传日志");

                    builder.setPositiveButton("上传", (dialog, which) -> {
                        dialog.dismiss();

                        LogUtils.SendLogFileToGroup();

                        ShowCnQuitDialog();
                    }).setNegativeButton("显示sdk退出框", (dialog, which) -> {
                        dialog.dismiss();
                        ShowCnQuitDialog();
                    }).setNeutralButton("上传设备信息", (DialogInterface dialog, int which) -> {
                        ToutiaoReport.onEventRegister();
                        ToutiaoReport.SendInfoToGroup(this);

                        dialog.dismiss();
                    });
                    AlertDialog dialog = builder.create();

                    dialog.show();
                });
            } else {
                ShowCnQuitDialog();
            }


        } else {
            Quit(getStringByName("kl_quit"), getStringByName("kl_ok"), getStringByName("kl_cancel"));
        }
    }

    public void ShowQuitDialog(String title) {
        LogUtils.log("ShowQuitDialogNoHide");
        // An empty cancel label makes Quit show a dialog that cannot be cancelled and whose only
        // button exits.
        Quit(title, getStringByName("kl_ok"), "");
    }

    /**
     * Shows a one-button dialog that cannot be cancelled. cb runs after dismissal and may be null.
     */
    public void ShowDialogWithCallBack(String msg, String ok, ICallBack.Func cb) {
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setCancelable(false);
            builder.setMessage(msg).setPositiveButton(ok, (dialog, which) -> {
                dialog.dismiss();
                if (cb != null) {
                    cb.function();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        });
    }

    public void Quit(String title, String ok, String cancel) {
        LogUtils.logNoHide("Quit");
        // Built inside runOnUiThread, so Quit can be called from any thread.
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setCancelable(false);

            builder.setMessage(title).setPositiveButton(ok, (dialog, which) -> {
                dialog.dismiss();
                Exit();
            });


            // A non-empty cancel label adds a dismiss button and lets back or an outside tap close
            // the dialog. A null or empty label keeps the dialog modal, so the user can only exit.
            if (cancel != null && (!cancel.equals(""))) {
                builder.setNegativeButton(cancel, (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.setCancelable(true);
                if (LogUtils.support) {

                    // When LogUtils.support is set, a neutral button opens a second dialog for
                    // uploading logs or device info.
                    builder.setNeutralButton("UploadLog", (DialogInterface dialog, int which) -> {

                        new AlertDialog.Builder(this)
                                .setMessage("信息")
                                .setPositiveButton("上传日志", (DialogInterface dialog2, int which2) -> {
                                    dialog.dismiss();

                                    LogUtils.SendLogFileToGroup();
                                })
                                .setNegativeButton("关闭", (DialogInterface dialog2, int which2) -> {
                                    dialog.dismiss();
                                })
                                .setNeutralButton("上传设备信息", (DialogInterface dialog2, int which2) -> {
                                    ToutiaoReport.onEventRegister();
                                    ToutiaoReport.SendInfoToGroup(this);
                                })

                                .create()
                                .show();
                    });
                }
            }


            AlertDialog dialog = builder.create();

            dialog.show();
        });
    }

    /**
     * The langs table wins over resources. A key found in neither place makes getIdentifier return
     * 0, and getString then throws Resources.NotFoundException.
     */
    String getStringByName(String key) {
        if (langs.containsKey(key)) {
            return langs.get(key);
        }
        return this.getString(this.getResources().getIdentifier(key, "string", getPackageName()));
    }

    /**
     * @param imagePath sd卡分享的图片地址
     */
    public void shareLocalImg(String title, String imagePath) {
        // Without READ_EXTERNAL_STORAGE granted, the share is skipped with only a log. No
        // permission is requested here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LogUtils.i("shareLocalImg:" + imagePath + "," + new File(imagePath).exists());
            new Share2.Builder(this)
                    .setContentType("image/*")
                    .setShareFileUri(FileUtil.getFileUri(this, "*/*", new File(imagePath)))
                    .setTitle(title)
                    .build()
                    .shareBySystem();
        } else {
            LogUtils.i("未授权：" + Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public boolean ShareToApp(String msg, String msg2, String imgPath, int channelIdx) {
        LogUtils.log("share to " + channelIdx);

        // channelIdx is compared against the AppUtils channel constants, each tied to one app
        // package and activity class, and msg fills both tip and msg. Returns false for an unknown
        // index or when the target app is not installed.
        if (channelIdx == AppUtils.facebook) {
            return ShareMsg(msg, msg, msg2, imgPath, "com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
        } else if (channelIdx == AppUtils.instagram) {

            return ShareMsg(msg, msg, msg2, imgPath, "com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity");
        } else if (channelIdx == AppUtils.kakao) {
            return ShareMsg(msg, msg, msg2, imgPath, "com.kakao.talk", "com.kakao.talk.activity.IntentFilterActivity");
        } else if (channelIdx == AppUtils.weibo) {
            return ShareMsg(msg, msg, msg2, imgPath, "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
        } else if (channelIdx == AppUtils.wechat) {
            return ShareMsg(msg, msg, msg2, imgPath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        } else if (channelIdx == AppUtils.mobileqq) {
            return ShareMsg(msg, msg, msg2, imgPath, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        } else if (channelIdx == AppUtils.twitter) {
            return ShareMsg(msg, msg, msg2, imgPath, "com.twitter.android", "com.twitter.composer.ComposerActivity");
        } else if (channelIdx == AppUtils.vkontakte) {
            return ShareMsg(msg, msg, msg2, imgPath, "com.vkontakte.android", "com.vk.stories.StoryShareActivity");
        } else if (channelIdx == AppUtils.whatsapp) {
            return ShareMsg(msg, msg, msg2, imgPath, "com.whatsapp", "com.whatsapp.contact.picker.ContactPicker");
        } else if (channelIdx == AppUtils.line) {
            return ShareMsg(msg, msg, msg2, imgPath, "jp.naver.line.android", "com.linecorp.line.share.common.view.FullPickerLaunchActivity");
        }
        return false;
    }

    public void ShareImageAndContent(String title, String content, String imagePath) {
        // Uses the same permission gate as shareLocalImg. An empty or null imagePath sends plain
        // text. Otherwise the image is sent together with the content text.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (!TextUtils.isEmpty(imagePath)) {
                LogUtils.i("shareFile:" + imagePath + "," + new File(imagePath).exists());
                new Share2.Builder(this)
                        .setContentType("image/*")
                        .setShareFileUri(FileUtil.getFileUri(this, "*/*", new File(imagePath)))
                        .setTitle(title)
                        .setTextContent(content)
                        .build()
                        .shareBySystem();
            } else {
                LogUtils.i("share text content");
                new Share2.Builder(this)
                        .setContentType("text/plain")
                        .setTextContent(content)
                        .setTitle(title)
                        .build()
                        .shareBySystem();
            }
        } else {
            LogUtils.i("未授权：" + Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public boolean ShareMsg(String tip, String msg, String desc, String imgPath, String packagename, String strClassName) {
        // Returns true once the share intent has been started. desc becomes the description extra.
        if (!AppUtils.CheckAppInstalled(packagename)) {
            LogUtils.log("not install app：" + packagename);
            return false;
        } else {
            ShareMsgToApp(tip, desc, imgPath, packagename, strClassName);
        }
        return true;
    }

    /**
     * 分享照片
     *
     * @param msg         内容描述
     * @param imgPath     图片地址
     * @param packagename 应用packagename
     */
    public void ShareMsgToApp(String tip, String msg, String imgPath, String packagename, String strClassName) {
        LogUtils.log(packagename + " " + strClassName);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // For an existing regular file, the intent carries a FileUtil content URI as both stream
        // and data, with image type, plus msg under "Kdescription". A path to a missing file
        // leaves the intent with no type and no stream. No path at all means plain text.
        if (imgPath != null && !imgPath.equals("")) {
            File file = new File(imgPath);
            //若分享的文件存在
            if (file.exists() && file.isFile()) {
                Uri uri = FileUtil.getFileUri(this, "image/*", new File(imgPath));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("Kdescription", msg);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                LogUtils.log("img is null：" + imgPath);
            }
        } else {
            //纯文本
            intent.setType("text/plain");
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The explicit component is set only when both names are non-empty. Otherwise the intent
        // stays implicit.
        if (!packagename.isEmpty() && !strClassName.isEmpty()) {
            intent.setPackage(packagename);
            intent.setClassName(packagename, strClassName);
        }

        // If the intent resolves, it starts for a result with share_code. Otherwise startActivity
        // is used; when nothing can handle the intent, e.g. the app lacks that activity, the share
        // is only logged.
        if (getPackageManager().resolveActivity(intent, 0) != null) {
            startActivityForResult(intent, share_code);
            LogUtils.log("startActivityForResult: " + packagename);
        } else {
            try {
                startActivity(intent);
                LogUtils.log("startActivity: " + packagename);
            } catch (ActivityNotFoundException e) {
                LogUtils.log("no share activity: " + packagename + " " + strClassName);
            }
        }

        LogUtils.log("ShareMsg：" + imgPath);
    }


    public String GetCameraPhotoPath() {

        // Returns the public DCIM path and creates it if missing. It falls back to
        // AppUtils.ExternalFilesDir when DCIM is null or mkdir throws.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (file != null) {
            if (!file.exists()) {
                LogUtils.log("不存在相册路径" + file.getAbsolutePath());
                try {
                    file.mkdir();
                    LogUtils.log("创建相册目录成功");
                } catch (Exception e) {
                    LogUtils.log("创建相册目录失败：" + e.toString());

                    return AppUtils.ExternalFilesDir(this);
                }
            }
            return file.getAbsolutePath();
        } else {
            return AppUtils.ExternalFilesDir(this);
        }
    }


    /**
     * 扫描更新城相册
     */
    public void BroadCastPhoto(String imageFileName) {
        File mediaFile = new File(imageFileName);
        // A media scanner broadcast with a file URI makes the saved image appear in the gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(mediaFile);
        mediaScanIntent.setData(contentUri);
        this.getApplicationContext().sendBroadcast(mediaScanIntent);
    }

    public void SetScreenBrightness(float light) {
        LogUtils.i("SetScreenBrightness:" + light);
        // Window attributes are changed on the UI thread. screenBrightness from 0 to 1 sets the
        // level, and a negative value restores the user's system setting.
        MainActivity.this.runOnUiThread(new Runnable() {
            public void run() {

                Window window = MainActivity.this.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = light;
                window.setAttributes(layoutParams);
            }
        });
    }

    public void ShowDialog(String title, String ok, String cancel, String tips) {
        LogUtils.i("ShowDialog");
        runOnUiThread(() -> {
            // Every button reports to GameObject "Main" as OnDialogResult: "1" for the negative
            // button and "0" for any other.
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                UnityPlayer.UnitySendMessage("Main", "OnDialogResult", "" + (which == DialogInterface.BUTTON_NEGATIVE ? 1 : 0));
                dialog.dismiss();
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            // The message text comes from ok and the positive button label from cancel. The
            // optional negative button takes its label from tips, and a title is set only when
            // non-empty.
            builder.setMessage(ok).setPositiveButton(cancel, listener);
            if (!title.equals("")) {
                builder.setTitle(title);
            }
            if (!tips.equals("")) {
                builder.setNegativeButton(tips, listener);
            }
            // The UploadLog neutral button sends no result to Unity.
            if (LogUtils.support) {

                builder.setNeutralButton("UploadLog", (DialogInterface dialog, int which) -> {
                    LogUtils.SendLogFileToGroup();

                });
            }
            AlertDialog dialog = builder.create();

            dialog.show();

        });
    }

    public void ShowCenterInfo() {
        // On code 0, Unity receives CenterInfo with a fixed payload. Failures send nothing.
        klProxy.ShowCenter((code, msg) -> {
            if (code == 0) {
                UnityUtils.CallUnitySDKMethod("CenterInfo", "aaa");
            }
        });
    }

    public String GetEmail() {

        return klProxy.getEmail();
    }


    public String GetPhone() {
        return klProxy.getMobile();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // With the delay flag, focus changes before SDK init are dropped, not queued. SDKInit
        // replays a single true focus once init resolves.
        if (AppUtils.Is_Delay_Call_WindowsFocusChange() && !is_init_complete) {
            LogUtils.i("sdk初始化未完成，不调用onWindowFocusChanged " + hasFocus);
            return;
        }
        LogUtils.i("onWindowFocusChanged " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.windowFocusChanged(hasFocus);
        } else if (LogUtils.support) {
            LogUtils.log("初始化未完成，不调用unity接口：windowFocusChanged");
        }
    }

    public String GetBuilderConfig() {
        // This first Unity call marks Unity as ready, then builds JSON from manifest metadata
        // prefixed with "flower.". Keys whose value is missing or empty are left out.
        unity_initial = true;
        JSONObject jo = new JSONObject();
        try {
            putJson("area_id", jo);
            putJson("lang_id", jo);
            jo.put("app_id_prefix", getApplication().getPackageName());
            // Under IsCnArea, ly_name prefers Beldelin.media_union and falls back to flower.ly_name.
            if (AppUtils.IsCnArea()) {
                String mediaUnion = JavaUtil.getMetadata(this, "Beldelin.media_union");
                jo.put("ly_name", TextUtils.isEmpty(mediaUnion) ? JavaUtil.getMetadata(this, "flower.ly_name") : mediaUnion);
            } else {
                putJson("ly_name", jo);
            }
            jo.put("channel", AppUtils.channel);
            putJson("local_version", jo);
            // Integer keys must hold parseable numbers. NumberFormatException is not a
            // JSONException, so this catch does not handle it.
            putJsonInt("full_app_quality", jo);
            putJson("server_url", jo);
            putJson("server_ip", jo);
            putJsonInt("is_auto_lang", jo);
            putJson("so_vercode", jo);
            putJson("debugMode", jo);
            putJson("is_show_water_mark", jo);
            putJson("is_global", jo);
            putJson("is_use_third_recharge", jo);
            putJson("is_hd", jo);
            // is_official is computed here and cached in AppUtils for other readers.
            AppUtils.is_official = MyKlProxy.IsOfficial();
            jo.put("is_official", AppUtils.is_official);
            putJson("is_onestore", jo);
            putJson("is_samsungstore", jo);
            putJson("is_huawei", jo);
            putJson("is_xiaomi", jo);
            putJson("is_c_ver", jo);
            putJson("is_hide_logo", jo);
            putJson("is_aab", jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i(jo.toString());
        return jo.toString();
    }

    /**
     * For example, metadata flower.area_id="3" puts "area_id":"3". A value that is absent or empty
     * puts nothing.
     */
    void putJson(String key, JSONObject jo) throws JSONException {
        String value = getConfigValueWithPrefix(key);
        if (value != null && !value.isEmpty()) {
            jo.put(key, value);
        }
    }

    /**
     * For example, "2" is stored as the number 2 rather than a string.
     */
    void putJsonInt(String key, JSONObject jo) throws JSONException {
        String value = getConfigValueWithPrefix(key);
        if (value != null && !value.isEmpty()) {
            jo.put(key, Integer.parseInt(value));
        }
    }

    public String getConfigValueWithPrefix(String key) {
        return JavaUtil.getMetadata(this, "flower." + key);
    }

    public void ShowToast(String msg) {
        klProxy.showMessage(msg);
    }

    public String GetTextFromClipboard() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Only a text/plain primary clip is read, and only its first item. Anything else returns
        // "".
        if (cmb != null && cmb.hasPrimaryClip()
                && cmb.getPrimaryClipDescription().hasMimeType("text/plain")) {
            return cmb.getPrimaryClip().getItemAt(0).getText().toString();
        }
        return "";
    }

    void unlockAchievements(String name) {
        // Metadata achievement_<name> holds comma-separated fields, and the first is the id.
        // Missing metadata does nothing.
        String metadata = JavaUtil.getMetadata(this, "achievement_" + name);
        if (metadata != null && metadata != "") {
            String achievementId = metadata.split("\\,")[0];
            LogUtils.i("unlock achievement id:" + achievementId);
            klProxy.unlockAchievements(achievementId,
                    (code, msg) -> LogUtils.i("unlock achievement complete, retCode:" + code + "|retMsg:" + msg));
        }
    }

    void incrementAchievements(String name) {
        String metadata = JavaUtil.getMetadata(this, "achievement_" + name);
        if (metadata != null && metadata != "") {
            // The second field is the step. For example, "abc,5" increments abc by 5, so that
            // field must exist and parse as an int.
            String[] args = metadata.split("\\,");
            LogUtils.i("increment achievement id:" + args[0]);
            klProxy.incrementAchievements(args[0], Integer.parseInt(args[1]),
                    (code, msg) -> LogUtils.i("increment complete, retCode:" + code + "|retMsg:" + msg));
        }
    }

    void showAchievements() {
        LogUtils.i("showAchievements");
        klProxy.showAchievements();
    }

    /**
     * Called once from the success path of SDKInit when AppUtils.supportGoogle is set.
     */
    void connectGoogle() {
        klProxy.connectGoogle(true, (code, msg) -> {
            if (code == 0) {
                LogUtils.i("connect google success");
            } else {
                LogUtils.i("connect google failed");
            }
        });
    }

    public void GetOrderDetail(String productId) {
        ArrayList<String> products = new ArrayList<>();
        products.add(productId);
        // Each returned detail string reaches Unity in its own OrderDetail call.
        klProxy.getSkuDetails(products, (code, details) -> {
            if (code == 0) {
                for (String detail : details) {
                    UnityUtils.CallUnitySDKMethod("OrderDetail", detail);
                    LogUtils.i("google price " + detail);
                }
            } else {
                LogUtils.i("connect google failed");
            }
        });
    }

    public String GetSystemLocation() {
        String location = klProxy.getSystemLocation();
        LogUtils.log("location :" + location);
        return location;
    }

    public String GetSystemLanguage() {
        String lang = klProxy.getSystemLang();
        LogUtils.log("lang:" + lang);
        return lang;
    }

    public void SetBeldelinLocation(String location) {
        klProxy.setLocation(location);
    }

    public void SetBeldelinLang(String lang) {
        LogUtils.i("SetBeldelinLang:" + lang);
        klProxy.setLang(lang);
        // Also applies the language to this activity's resources and stores it in m_lang, which
        // onResume re-applies.
        setLocale(lang);
    }

    public void Exit() {
        LogUtils.logNoHide("Exit");
        // Finishes the activity, then ends the whole process.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void Restart2() {
        // Relaunches this activity class in a fresh task, then exits the VM.
        startActivity(Intent.makeRestartActivityTask(new Intent(this, getClass()).getComponent()));
        System.exit(0);
    }

    public void Restart() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        // An alarm 200 ms ahead relaunches the launcher activity after Exit kills the process. API
        // 31 and above require an explicit mutability flag, so FLAG_IMMUTABLE is always set. Older
        // versions add FLAG_ONE_SHOT.
        PendingIntent restartIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        //200毫秒后重新拉起应用
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 200L, restartIntent);
        Exit();
    }

    public int GetIndulgeTime() {
        return klProxy.getIndulgeTime();
    }

    public boolean CheckUid(String uid) {
        return klProxy.CheckUid(uid);
    }

    public String getHttpDnsIp(String host) {
        // A null or empty host is returned unchanged, with no lookup.
        if (TextUtils.isEmpty(host)) {
            return host;
        }
        String ip = klProxy.getHttpDnsIp(host);
        if (LogUtils.support) {
            LogUtils.log(host + " ->to ip:" + ip);
        }
        return ip;
    }

    public String GetAgeRank() throws JSONException {
        String ageRank = klProxy.GetAgeRank();
        if (LogUtils.support) {
            LogUtils.log("age_rank：" + ageRank);
        }
        return ageRank;
    }

    /**
     * Runs for enterServer submissions. AppUtils.is_in_game is set after the SDK is notified.
     */
    void OnFirstEnterScene() {
        LogUtils.log("第一次进入场景");
        klProxy.alreadyInGame();
        AppUtils.is_in_game = true;
    }

    int GetAppId() {
        return klProxy.GetAppId();
    }

    String GetSdkOpenID() {
        String open_id = klProxy.GetSdkOpenID();
        LogUtils.log("sdk_open_id：" + open_id);
        return open_id;
    }

    /**
     * Reads only the wlan0 interface and prints each byte as uppercase hex followed by a colon.
     * The trailing colon is then trimmed, so 0A 1B 2C gives "0A:1B:2C". No hardware address gives
     * "", and no wlan0 or an exception gives null.
     */
    String GetMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    public boolean IsNotchScreen() {
        boolean result = NotchTools.hasNotchInScreen(this);
        LogUtils.i("IsNotchScreen:" + result);
        return result;
    }


    public void LogEvent(String event) {
        MyKlProxy.LogEvent(event);
    }

    public void ShowBindAccount() {
        LogUtils.log("ShowBindAccount");
        // The bind result arrives through loginListener, so a successful bind reports
        // OnLoginSuccess.
        klProxy.showBind(loginListener);
    }


    //用户注销
    void LogOut() {
        LogUtils.log("退出当前账号");
        klProxy.LogOut();
    }

    void OnLogout(String msg) {
        // Skipped entirely when AppUtils.IsSwiftSDK is true.
        if (AppUtils.IsSwiftSDK()) {
            return;
        }
        LogUtils.log("回调unity清除账号缓存并回到登录界面");
        UnityUtils.CallUnitySDKMethod("OnLogout", msg);
    }

    /**
     * Passes the failure payload to Unity as OnLoginFailed.
     */
    void ClearAccountCache(String msg) {
        LogUtils.log("清除缓存账号数据");
        UnityUtils.CallUnitySDKMethod("OnLoginFailed", msg);
    }


    public String GetAfUid() {
        return AppsflyerUtil.GetUID();
    }


    public boolean IsAssertExit(String name) {
        return m_helper.isFileExists(name);
    }


    public String GetFileOffset(String name) {
        return m_helper.GetFileOffset(name);
    }


    String GetBatterInfo() {
        String resp = "";
        JSONObject jo = new JSONObject();
        try {
            // BATTERY_PROPERTY_CURRENT_NOW needs API 21. Voltage, status and temperature are the
            // last values the receiver stored, or 0 if it has not run. Returns "" on older devices
            // or on any error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
                int current = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);

                jo.put("current", current);
                jo.put("voltage", m_battery_vol);
                jo.put("status", m_battery_status);
                jo.put("temperature", m_battery_tmp);
                resp = jo.toString();

                LogUtils.log(String.format("current:%s m_battery_vol:%s m_battery_status:%s m_battery_tmp:%s", current, m_battery_vol, m_battery_status, m_battery_tmp));
            }
        } catch (Exception e) {
            LogUtils.log("getbatter info err");
        }
        return resp;
    }

    public void GetPropInfo() {
        try {
            m_appconfig.putString("cpu_name", GetSystemCpuName());
            // Runs getprop and keeps four keys, with each line split once at "]: [". Runs of
            // whitespace and commas in the value become "-", and the value is lowercased, so
            // "[ro.soc.model]: [AB 12, X]" stores "ab-12-x". On an error, whatever was stored so
            // far remains.
            Process process = Runtime.getRuntime().exec("getprop");
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {

                String curLine;
                while ((curLine = bufferedReader.readLine()) != null) {
                    String[] splitLine = curLine.split("\\]\\s*:\\s*\\[", 2);
                    if (splitLine.length < 2) continue;

                    // Brackets are stripped from both halves after the split.
                    String key = splitLine[0].replaceAll("[\\[\\]]", "").trim();
                    String value = splitLine[1].replaceAll("[\\[\\]]", "").trim();
                    if (key.equals("ro.board.platform") || key.equals("ro.soc.model") || key.equals("ro.config.cpu_info_display") || key.equals("ro.product.vendor.device")) {
                        value = value.replaceAll("[\\s,]+", "-").toLowerCase();
                        m_appconfig.putString(key, value);
                    }
                }

                LogUtils.i("info:" + m_appconfig.toString());
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            LogUtils.log("GetPropInfo err" + e.toString());

        }
    }

    //获取自定义
    public String getConfigValue(String key) {
        // An empty key and a missing entry both give "", so callers cannot tell absent from empty.
        if (TextUtils.isEmpty(key))
            return "";
        if (m_appconfig.containsKey(key)) {
            return m_appconfig.getString(key);
        } else {
            LogUtils.log("没有key：" + key);
            return "";
        }
    }

    /**
     * Priority order is the cpuinfo Hardware value, then cpu_info_display, soc model, board
     * platform and vendor device. The first non-empty one wins. Returns "" if none is set or
     * GetPropInfo has not run.
     */
    public String GetCpuName() {
        try {
            String cpu_name = getConfigValue("cpu_name");
            String cpu_info_display = getConfigValue("ro.config.cpu_info_display");
            String soc_model = getConfigValue("ro.soc.model");
            String board_platform = getConfigValue("ro.board.platform");
            String vendor_device = getConfigValue("ro.product.vendor.device");
            if (!cpu_name.equals("")) {
                return cpu_name;
            } else if (!cpu_info_display.equals("")) {
                return cpu_info_display;
            } else if (!soc_model.equals("")) {
                return soc_model;
            } else if (!board_platform.equals("")) {
                return board_platform;
            } else if (!vendor_device.equals("")) {
                return vendor_device;
            }
        } catch (Exception e) {
            LogUtils.log("getCpuName err" + e.toString());
        }
        return "";
    }

    String GetSystemCpuName() {
        try (FileReader fileReader = new FileReader("/proc/cpuinfo");
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {

            String curLine;
            while ((curLine = bufferedReader.readLine()) != null) {
                // The split needs whitespace on both sides of the colon. The first "Hardware" line
                // wins and is normalized the same way as the properties. Returns "" when the line
                // is absent or the file is unreadable.
                String[] splitLine = curLine.split("\\s+:\\s+", 2);
                if (splitLine.length < 2) continue;
                String key = splitLine[0].trim();
                String value = splitLine[1].trim();
                if (key.equals("Hardware")) {
                    value = value.replaceAll("[\\s,]+", "-").toLowerCase();
                    LogUtils.log(key + ":" + value);
                    return value;
                }
            }
        } catch (Exception e) {
            LogUtils.log("getCpuName err" + e.toString());

        }
        return "";
    }

    /**
     * Returns the available bytes on the data partition. Any Throwable returns 1024 instead.
     */
    public static long GetFreeDiskSpace() {
        long space = 1024;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            return stat.getAvailableBytes();
        } catch (Throwable e) {
            LogUtils.log(e.getMessage());

        }
        return space;
    }

    public String GetCrtLogFilePath() {
        return LogcatHelper.log_file_path;
    }

    void RegisterWifiReceiver() {
        try {
            // Under IsCnArea, registration happens only after SDK init. Elsewhere it always
            // happens. Any exception is logged.
            if (AppUtils.IsCnArea()) {
                if (is_init_complete) {
                    registerReceiver(receiver, wifiIntent);
                    LogUtils.log("注册wifi接收器成功");
                } else {
                    LogUtils.log("初始化未完成，不执行注册wifi接收器");
                }
            } else {
                registerReceiver(receiver, wifiIntent);
                LogUtils.log("注册wifi接收器成功");
            }
        } catch (Exception e) {
            LogUtils.log("注册wifi接收器失败：" + e.toString());
        }
    }

    void UnRegisterWifiReceiver() {
        try {
            // Uses the same condition as registration. unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, and that is caught
            // and logged.
            if (AppUtils.IsCnArea()) {
                if (is_init_complete) {
                    unregisterReceiver(receiver);
                    LogUtils.log("取消注册wifi接收器");
                } else {
                    LogUtils.log("初始化未完成，不执行取消注册wifi接收器");
                }
            } else {
                unregisterReceiver(receiver);
                LogUtils.log("取消注册wifi接收器");
            }
        } catch (Exception e) {
            LogUtils.log("取消注册wifi接收器失败：" + e.toString());
        }
    }

    public boolean isSupportRecordAudio() {
        // Only checks the permission. When it is not granted, Unity is asked through
        // OnRequestPermission and false is still returned, so the caller must check again after
        // the grant.
        boolean result = (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        LogUtils.i("isSupportRecordAudio:" + result);
        if (!result) {
            LogUtils.log("申请录音权限");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("permission", Manifest.permission.RECORD_AUDIO);
            } catch (JSONException e) {
                LogUtils.log(e.getMessage());

            }

            UnityUtils.InvokeSdkControl("OnRequestPermission", jsonObject);
        }
        return result;
    }


    public boolean JoinQQGroup(String key, String args) {
        Intent intent = new Intent();
        // args is appended as the last query value of the fixed deep link. If no app handles the
        // link, startActivity throws and the method returns false.
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + args;
        LogUtils.log("qq群官方配置链接：" + url);
        intent.setData(Uri.parse(url));

        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.logNoHide("onNewIntent");
        // setIntent comes first, so the getIntent reads in HandlePushIntent see this intent.
        setIntent(intent);
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.newIntent(intent);
        } else if (LogUtils.support) {
            LogUtils.log("初始化未完成，不调用unity接口：newIntent");
        }

        klProxy.onNewIntent(intent);
        HandlePushIntent(intent);
    }

    public void onStart() {
        LogUtils.logNoHide("onStart");
        super.onStart();
        // The SDK's onStart runs after super. onStop calls the SDK before super, mirroring this
        // order.
        klProxy.onStart();

    }

    @Override
    public void onStop() {
        LogUtils.logNoHide("onStop");
        klProxy.onStop();
        super.onStop();
    }

    String m_lang;

    @Override
    public void onResume() {
        LogUtils.logNoHide("onResume");
        super.onResume();
        klProxy.onResume();
        // Paired with UnRegisterWifiReceiver in onPause.
        RegisterWifiReceiver();

        // Re-applies m_lang on every resume. It is null until SetBeldelinLang runs, so nothing
        // happens at first.
        setLocale(m_lang);

        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.resume();
        } else if (LogUtils.support) {
            LogUtils.log("初始化未完成，不调用unity接口：resume");
        }
    }

    @Override
    public void onLowMemory() {
        LogUtils.logNoHide("onLowMemory");
        super.onLowMemory();

        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.lowMemory();
        } else if (LogUtils.support) {
            LogUtils.log("初始化未完成，不调用unity接口：lowMemory");
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.logNoHide("onTrimMemory");
        // Only the critical running level triggers Unity's low-memory handling.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            if (this.mUnityPlayer != null) {
                this.mUnityPlayer.lowMemory();
            } else if (LogUtils.support) {
                LogUtils.log("初始化未完成，不调用unity接口：lowMemory");
            }
        }
    }

    private void fullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    @Override
    public void onPause() {
        LogUtils.logNoHide("onPause");
        // Pause order is SDK, then super, then the player, and the receiver is removed last.
        klProxy.onPause();

        super.onPause();

        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.pause();
        } else if (LogUtils.support) {
            LogUtils.log("初始化未完成，不调用unity接口：pause");
        }
        UnRegisterWifiReceiver();
    }

    @Override
    public void onRestart() {
        LogUtils.logNoHide("onRestart");
        super.onRestart();
        klProxy.onRestart();
    }

    @Override
    public void onDestroy() {
        LogUtils.logNoHide("onDestroy");

        // The player is destroyed before the SDK and before super.
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.destroy();
        } else if (LogUtils.support) {
            LogUtils.log("初始化未完成，不调用unity接口：destroy");
        }
        klProxy.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logNoHide("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (LogUtils.support) {
            LogUtils.log("requestCode:" + requestCode + " resultCode:" + resultCode);
        }
        klProxy.onActivityResult(requestCode, resultCode, data);
        // The SDK and PermissionRequestHandle both see every result.
        PermissionRequestHandle.onActivityResult(this, requestCode, resultCode, data);	//动态权限处理


    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.logNoHide("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.configurationChanged(newConfig);
        } else if (LogUtils.support) {
            LogUtils.log("初始化未完成，不调用unity接口：configurationChanged");
        }

        klProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.logNoHide("onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        klProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequestHandle.onRequestPermissionsResult(this, requestCode, permissions, grantResults);    //动态权限处理
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.logNoHide("dispatchKeyEvent");
        // Only ACTION_MULTIPLE events are injected here. All others go through super, which routes
        // them to onKeyDown and onKeyUp below and so also on to Unity.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE && this.mUnityPlayer != null ? this.mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Without a player, key and touch events report as not handled.
        return this.mUnityPlayer == null ? false : this.mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer == null ? false : this.mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer == null ? false : this.mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mUnityPlayer == null ? false : this.mUnityPlayer.injectEvent(event);
    }

    /**
     * Null until the first SubmitRoleInfo call.
     */
    Bundle roleInfo;

    public void ShowHelp() {
        LogUtils.log("ShowHelp");
        Bundle gameRoleInfo = new Bundle();
        // The five role fields are copied only when a role has been submitted.
        if (roleInfo != null) {
            gameRoleInfo.putString("roleId", roleInfo.getString("roleId")); //设置游戏角色ID
            gameRoleInfo.putString("roleName", roleInfo.getString("roleName")); //游戏内角色名
            gameRoleInfo.putString("roleLevel", roleInfo.getString("roleLevel"));//游戏角色等级
            gameRoleInfo.putString("rolePower", roleInfo.getString("rolePower"));//游戏对战力
            gameRoleInfo.putString("zoneName", roleInfo.getString("zoneName"));//游戏区服名
        }
    }

    Locale getLocale() {
        Locale locale;
        // N以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API N the first entry of the locale list is used. Older APIs use the single
            // locale field.
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            // N以下
            locale = getResources().getConfiguration().locale;
        }
        return locale;
    }

    void setLocale(String langCode) {
        if (langCode == null || langCode.isEmpty())
            return;

        // "cn" and "cn1" map to "zh". Other codes are used as given to build a Locale that has
        // only a language.
        if (langCode.equals("cn") || langCode.equals("cn1"))
            langCode = "zh";
        LogUtils.log("设置系统语言：" + langCode);
        m_lang = langCode;
        Locale locale = new Locale(langCode);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;

        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(config, dm);
        if (LogUtils.support) {
            LogUtils.log("当前系统语言：" + getResources().getConfiguration().locale.getDisplayName());
        }
    }

    boolean getMobileBindState() {
        return klProxy.getMobileBindState();
    }

    boolean getEmailBindState() {
        return klProxy.getEmailBindState();
    }

    boolean IsEmulator() {

        return false;
    }
}
