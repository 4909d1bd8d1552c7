// Stand-in for the store channel's account and payment SDK, a sign-in and billing service that no
// registry serves and that is not rebuilt here. It starts once the user has agreed to the privacy
// policy (the agreement is kept) and refuses sign-in before that; sign-in signs in this device's
// local account with a fresh session token; payment answers unpaid unless a test calls
// setPaid(true); reports are only logged under the tag "ChannelSdk".
package com.standin.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.iwodong.unityplugin.UUIDHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ChannelSdk {

    public static final String PLATFORM = "standin";
    private static final String TAG = "ChannelSdk";

    public interface AccountListener {
        void onLogin(int code, String openid, String session);
    }

    private static AccountListener accountListener;
    private static boolean paid;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("channel_sdk", Context.MODE_PRIVATE);
    }

    public static void start(Context context) {
        prefs(context).edit().putBoolean("agreed", true).commit();
        Log.i(TAG, "start");
    }

    public static void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public static void login(Context context) {
        if (accountListener == null) {
            return;
        }
        if (prefs(context).getBoolean("agreed", false)) {
            accountListener.onLogin(0, UUIDHelper.GetUUID(), UUID.randomUUID().toString());
        } else {
            accountListener.onLogin(-1, null, null);
        }
    }

    public static Map<String, String> pay(String order, String orderId) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("result", orderId);
        Log.i(TAG, "pay " + orderId + " " + order + ": " + result.get("resultStatus"));
        return result;
    }

    // Only tests call this.
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void report(String what, String info) {
        Log.i(TAG, what + ": " + info);
    }
}
