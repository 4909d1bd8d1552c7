/*
 * Drives MainActivity as the game would and checks what reaches Unity and ChannelSdk by reading
 * their log tags through Host. It covers login before and after consent, the payment toast, report
 * payloads, the platform and store calls, and the exit dialog.
 */
package com.pelrovel.xiuzhencity.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.standin.channel.ChannelSdk;
import com.unity3d.player.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, payment, reports and exit through the channel SDK (a stand-in here). */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * Takes the last Unity message, which must be an OnLoginCallBack call, and parses the JSON
     * between its parentheses. split drops the empty piece after the final newline, so the last
     * element is the last message.
     */
    private static JSONObject lastLogin() throws Exception {
        String[] messages = Host.log("Unity").split("\n");
        String last = messages[messages.length - 1];
        assertTrue(last, last.startsWith("Game.OnLoginCallBack("));
        return new JSONObject(last.substring("Game.OnLoginCallBack(".length(), last.length() - 1));
    }

    @Test
    public void loginIsRefusedBeforeConsentAndSignsInTheDeviceAccountAfter() throws Exception {
        MainActivity activity = Host.game();
        SDKInterface.registerAccountCallback(activity);
        activity.requestWXLogin();
        // Before the consent panel is agreed to, a login request is expected to come back with a
        // non-zero error code.
        assertNotEquals(0, lastLogin().getInt("errorCode"));

        activity.findViewById(R.id.ysxy_sure).performClick();
        activity.requestWXLogin();
        JSONObject first = lastLogin();
        // CheckShowLogin is expected to sign in again with the same openid but a new session, and
        // the cached SDKInterface.openId follows it.
        activity.CallJavaFunc("{\"funcName\":\"CheckShowLogin\"}");
        JSONObject second = lastLogin();
        assertEquals(0, second.getInt("errorCode"));
        assertEquals(first.getString("openid"), second.getString("openid"));
        assertNotEquals(first.getString("session"), second.getString("session"));
        assertEquals(second.getString("openid"), SDKInterface.openId);
    }

    @Test
    public void paymentShowsFailureUntilTheStandInIsSetPaid() {
        MainActivity activity = Host.game();
        activity.requestPay("{\"price\":6}", "order1");
        // Running the main looper delivers the message that payV2 posted to mHandler, which then
        // shows the toast.
        Host.idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        ChannelSdk.setPaid(true);
        try {
            activity.requestPay("{\"price\":6}", "order2");
            Host.idle();
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            ChannelSdk.setPaid(false);
        }
    }

    @Test
    public void reportsFromTheGameReachTheChannelAndBadJsonIsIgnored() {
        MainActivity activity = Host.game();
        activity.CallJavaFunc("{\"funcName\":\"SendMainDian\",\"openid\":\"u1\",\"type\":\"enterServer\",\"param\":\"s1,r1\"}");
        // An empty openid is expected to keep the previous one, so this role report still carries
        // u1.
        activity.CallJavaFunc("{\"funcName\":\"SendMainDian\",\"openid\":\"\",\"type\":\"createRole\",\"param\":\"s1,r2\"}");
        // This JSON is truncated and lacks its closing brace; the expected log shows that it
        // reports nothing.
        activity.CallJavaFunc("{\"funcName\":\"SendMainDian\",\"openid\":\"u2\"");
        activity.CallJavaFunc("{\"funcName\":\"reportLoginResult\",\"code\":\"0\",\"reason\":\"ok\"}");
        activity.CallJavaFunc("{\"funcName\":\"reportOrderComplete\",\"param\":\"order1\"}");
        assertEquals("roleInfo: 1,u1,s1,r1\nroleInfo: 0,u1,s1,r2\nloginResult: 0,ok\norderComplete: order1\n",
                Host.log("ChannelSdk"));
        assertEquals("u1", SDKInterface.openId);

        activity.CallJavaFunc("{\"funcName\":\"GetPlatform\"}");
        // Only the platform message reaches Unity; none of the reports above wrote to that tag.
        assertEquals("Game.OnGetPlatform(" + ChannelSdk.PLATFORM + ")\n", Host.log("Unity"));
        activity.CallJavaFunc("{\"funcName\":\"jumpTo\"}");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pelrovel.xiuzhencity.mi", store.getDataString());
    }

    @Test
    public void backKeyAsksBeforeLeavingAndCancelKeepsTheGame() {
        MainActivity activity = Host.game();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The game's onBack is expected to open a fresh dialog rather than reuse the dismissed
        // one.
        activity.CallJavaFunc("{\"funcName\":\"onBack\"}");
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
