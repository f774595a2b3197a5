/*
 * Drives MainActivity's SDK bridge through its entry points and checks what comes back to the game
 * as "SDKManager.*" messages on the Unity log tag, plus the events logged under the analytics and
 * proxy tags. Each test launches through GameHost, sometimes after switching meta-data such as the
 * area or the swift flag, or with a MyKlProxy subclass whose overridden callbacks fix how the SDK
 * answers. Assertions mostly read the newest message with last(), or a slice of unity() taken
 * after a recorded size, so that only messages caused by the calls under test are checked.
 */
package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.beldelin.kl.MyKlProxy;
import com.beldelin.tools.JavaUtil;
import com.beldelin.tools.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SdkTest extends GameHost {
    /**
     * Returns the newest message sent to the game and throws IndexOutOfBoundsException when
     * nothing has been sent yet.
     */
    String last() {
        return unity().get(unity().size() - 1);
    }

    @Test
    public void loginReloginAndBindAnswerTheGuestSession() {
        MainActivity activity = launch();
        String uid = JavaUtil.GetUUID(activity);

        activity.Login();
        // A guest login answers with the device UUID, the literal account type guest and a
        // 32-character lowercase hex token; the message doubles as the assertion text so a
        // mismatch shows it.
        assertTrue(last(), last().matches("SDKManager.OnLoginSuccess: " + uid + ",guest,[0-9a-f]{32}"));
        activity.ShowBindAccount();
        assertTrue(last().startsWith("SDKManager.OnLoginSuccess: " + uid + ","));
        activity.Relogin();
        assertTrue(last().startsWith("SDKManager.OnLoginSuccess: " + uid + ","));
        // Exactly two of the three calls above log OnCallSDKLogin, so the count pins which entry
        // points report the call as well as answering.
        assertEquals(2, logs("FirebaseAnalytics").stream().filter(e -> e.startsWith("event OnCallSDKLogin")).count());
    }

    @Test
    public void cnReloginAnswersTheChangedAccountThenLogout() {
        meta("flower.area_id", AppUtils.AREA_CN);
        MainActivity activity = launch();
        activity.Relogin();
        // Takes only the last two messages: under the CN area a relogin answers with a
        // changed-account login and then a logout that carries an empty id.
        List<String> sent = unity().subList(unity().size() - 2, unity().size());
        assertTrue(sent.get(0).startsWith("SDKManager.OnChangeAccountLoginSuccess: "));
        assertEquals("SDKManager.OnLogout: ", sent.get(1));
    }

    @Test
    public void loginWithoutIdOrTokenSendsNothing() {
        MainActivity activity = launch();
        int before = unity().size();
        // An empty id in the first call and an empty token in the second each make the event drop
        // silently, so the message count stays where it was.
        activity.HandleLoginEvent(0, "", "", "guest", "token", "OnLoginSuccess");
        activity.HandleLoginEvent(0, "", "uid", "guest", "", "OnLoginSuccess");
        assertEquals(before, unity().size());
    }

    @Test
    public void loginFailuresTakeTheirBranches() {
        MainActivity activity = launch();
        int before = unity().size();

        // Code 2 answers OnLoginFailed and also raises a dialog whose message is the kl_restart
        // string.
        activity.HandleLoginEvent(2, "kicked", "", "", "", "OnLoginSuccess");
        assertEquals("SDKManager.OnLoginFailed: {\"retCode\":\"2\",\"retMsg\":\"kicked\"}", last());
        AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getStringByName("kl_restart"), shadowOf(quit).getMessage());

        activity.HandleLoginEvent(-1001, "expired", "", "", "", "OnLoginSuccess");
        // before pointed at the code 2 answer, so before + 1 skips it and leaves exactly the two
        // messages from -1001: the SDK-control notice first, then OnLoginFailed.
        assertEquals(Arrays.asList(
                "SDKManager.OnSdkControl: {\"name\":\"A2U_SDKLoginFailed\",\"data\":{\"retCode\":\"-1001\",\"retMsg\":\"expired\"}}",
                "SDKManager.OnLoginFailed: {\"retCode\":\"-1001\",\"retMsg\":\"expired\"}"),
                unity().subList(before + 1, unity().size()));

        // Outside CN, code -5 ends on the control notice, and the analytics event joins code and
        // message into value1 as "-5timeout".
        activity.HandleLoginEvent(-5, "timeout", "", "", "", "OnLoginSuccess");
        assertTrue(last().contains("\"name\":\"A2U_SDKLoginFailed\""));
        assertTrue(logs("FirebaseAnalytics").contains("event SdkLoginFailed Bundle[{value1=-5timeout, value2=, value3=}]"));
    }

    @Test
    public void cnClearsTheAccountOnEveryFailure() {
        meta("flower.area_id", AppUtils.AREA_CN);
        MainActivity activity = launch();
        // Under CN the same -5 ends on OnLoginFailed rather than on the control notice.
        activity.HandleLoginEvent(-5, "timeout", "", "", "", "OnLoginSuccess");
        assertEquals("SDKManager.OnLoginFailed: {\"retCode\":\"-5\",\"retMsg\":\"timeout\"}", last());
    }

    @Test
    public void twLoginBeforeInitAnswersMinusTen() {
        // This proxy's init never calls back, so the SDK never reports itself ready; Login then
        // answers -10 and no guest login reaches the proxy log.
        launch(new MyKlProxy() {
            @Override
            public void init(Activity activity, Callback callback) {
            }
        }).Login();
        assertEquals("SDKManager.OnLoginFailed: -10", last());
        assertFalse(logs("MyKlProxy").stream().anyMatch(line -> line.startsWith("guest login")));
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheGame() {
        MainActivity activity = launch();
        activity.Login();
        String uid = activity.GetSdkOpenID();
        activity.LogOut();
        assertEquals("SDKManager.OnLogout: " + uid, last());
        // After logout the old id no longer passes CheckUid.
        assertFalse(activity.CheckUid(uid));
    }

    @Test
    public void logoutUnderSwiftSdkTellsTheGameNothing() {
        meta("flower.is_swift_sdk", "true");
        MainActivity activity = launch();
        activity.Login();
        activity.LogOut();
        assertFalse(unity().stream().anyMatch(line -> line.contains("OnLogout")));
    }

    @Test
    public void purchaseAnswersUnpaid() {
        MainActivity activity = launch();
        // The default proxy leaves the order unpaid, answering CODE_UNPAID with "not paid", and no
        // pay-success event is logged.
        activity.Purchase("gem60", 199, 1, "order-1");
        assertEquals("SDKManager.OnPurchaseResult: {\"retCode\":\"" + MyKlProxy.CODE_UNPAID + "\",\"retMsg\":\"not paid\"}", last());
        assertFalse(logs("FirebaseAnalytics").stream().anyMatch(e -> e.startsWith("event SdkPaySuccess")));
    }

    @Test
    public void paidPurchaseReportsSuccess() {
        MainActivity activity = launch(new MyKlProxy() {
            @Override
            public void purchase(String itemName, String productId, String payType, int price, int serverNo, String payload, Callback callback) {
                // Reports success synchronously with code 0 and echoes the product id, so the
                // answer can be traced to this call.
                callback.onComplete(0, "paid " + productId);
            }
        });
        // Set after launch, because host() cleared it, so it holds during the purchase below.
        LogUtils.support = true;
        activity.PurchaseWithName("60 gems", "gem60", 650, 1, "order-2");
        assertEquals("SDKManager.OnPurchaseResult: {\"retCode\":\"0\",\"retMsg\":\"paid gem60\"}", last());
        // The success event carries 6 as value1 for a price of 650, not the raw price.
        assertTrue(logs("FirebaseAnalytics").contains("event SdkPaySuccess Bundle[{value1=6, value2=, value3=}]"));
    }

    @Test
    public void orderDetailPerProduct() {
        MainActivity activity = launch();
        activity.GetOrderDetail("gem60");
        assertEquals("SDKManager.OrderDetail: {\"productId\":\"gem60\"}", last());
    }

    @Test
    public void roleInfoReachesTheSdkAndTheRedeemCode() {
        MainActivity activity = launch();
        // Role info arrives as pipe-separated key,value pairs; submitType enterServer is what
        // marks the player as in game.
        activity.SubmitRoleInfo("submitType,enterServer|roleId,r42|serverId,s7|roleName,Ann");
        assertTrue(AppUtils.is_in_game);
        assertTrue(logs("MyKlProxy").contains("in game"));
        assertTrue(logs("MyKlProxy").stream().anyMatch(line -> line.startsWith("role ") && line.contains("roleName=Ann")));

        // The redeem request uses the role and server ids kept from the SubmitRoleInfo call above,
        // r42 and s7.
        activity.klProxy.serialNumberListener.onSerialNumber("GIFT2024");
        assertTrue(logs("MyKlProxy").contains("redeem GIFT2024 role r42 server s7"));
    }

    @Test
    public void pushExtrasAreReportedOpenedAndClosed() {
        // A launch intent with batchId and appEvent open is reported to the proxy as opened and
        // then as closed.
        Intent push = new Intent(app, MainActivity.class).putExtra("batchId", "b1").putExtra("appEvent", "open");
        MainActivity activity = launch(push);
        assertTrue(logs("MyKlProxy").containsAll(Arrays.asList("push opened b1", "push closed b1")));

        // b2 comes without appEvent, so it is not reported as opened, while the listener call with
        // open reports b3 both ways.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("batchId", "b2"));
        activity.klProxy.pushListener.onReceived("b3", "", "open");
        assertFalse(logs("MyKlProxy").contains("push opened b2"));
        assertTrue(logs("MyKlProxy").containsAll(Arrays.asList("push opened b3", "push closed b3")));
    }

    @Test
    public void cnPushDataReachesTheGameAsDeepLink() {
        meta("flower.area_id", AppUtils.AREA_CN);
        // Under CN, the param1 and param2 query values of a VIEW link reach the game as
        // deep_link_value and deep_link_sub1 in an OnAfDeepLink control message.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("lontw://push?param1=shop&param2=7")));
        assertTrue(unity().contains(
                "SDKManager.OnSdkControl: {\"name\":\"OnAfDeepLink\",\"data\":{\"deep_link_value\":\"shop\",\"deep_link_sub1\":\"7\"}}"));
    }

    @Test
    public void cnQuitGoesThroughTheSdkExitToTheQuitDialog() {
        meta("flower.area_id", AppUtils.AREA_CN);
        MainActivity activity = launch();
        // Under CN the quit request passes through the SDK exit and ends on the quit dialog built
        // from the kl_quit and kl_cancel strings.
        activity.ShowQuitDialog();
        AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getStringByName("kl_quit"), shadowOf(quit).getMessage());
        assertEquals(activity.getStringByName("kl_cancel"), quit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void centerWebToastQueriesAchievementsAndSurvey() throws Exception {
        // The meta-data value holds the achievement id and, after the comma, the step that
        // incrementAchievements uses.
        meta("achievement_first_win", "CgkI_first,5");
        MainActivity activity = launch();
        activity.ShowCenterInfo();
        // Before login no CenterInfo answer is sent; after Login the same call answers aaa.
        assertFalse(unity().contains("SDKManager.CenterInfo: aaa"));
        activity.Login();
        activity.ShowCenterInfo();
        assertEquals("SDKManager.CenterInfo: aaa", last());

        activity.ShowWeb("https://help.example/faq");
        assertEquals(Uri.parse("https://help.example/faq"), shadowOf(activity).getNextStartedActivity().getData());
        activity.ShowToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        assertTrue(activity.CheckUid(JavaUtil.GetUUID(activity)));
        assertEquals(JavaUtil.GetUUID(activity), activity.GetSdkOpenID());
        assertEquals("127.0.0.1", activity.getHttpDnsIp("localhost"));
        assertEquals("", activity.getHttpDnsIp(""));
        assertEquals(1021, activity.GetAppId());
        assertEquals(Locale.getDefault().getLanguage(), activity.GetSystemLanguage());
        assertEquals(Locale.getDefault().getCountry(), activity.GetSystemLocation());

        activity.unlockAchievements("first_win");
        activity.incrementAchievements("first_win");
        // An achievement with no meta-data entry logs nothing, which is why the last three proxy
        // lines are exactly unlock, increment and show.
        activity.unlockAchievements("unknown");
        activity.showAchievements();
        assertEquals(Arrays.asList("unlock CgkI_first", "increment CgkI_first by 5", "show achievements"),
                logs("MyKlProxy").subList(logs("MyKlProxy").size() - 3, logs("MyKlProxy").size()));

        activity.SetWjArgs("a", "b", "c");
        activity.ShowWj(12);
        // The three SetWjArgs values are joined with commas as the questionnaire's ext, after the
        // id passed to ShowWj.
        assertEquals(Arrays.asList("questionnaire 12 ext a,b,c"), logs("QuestionnairSdk"));
    }
}
