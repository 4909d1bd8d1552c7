/*
 * Static bridge from MainActivity to ChannelSdk for start-up, login, payment, reports, the
 * platform name and the store page. Login results come back through the listener set by
 * registerAccountCallback, which caches the openid and hands a JSON string to the game. Payment
 * results travel as a what=1 message through MainActivity.app.mHandler. Most calls reach the
 * activity through the static MainActivity.app, so an activity must have been created first.
 */
package com.pelrovel.xiuzhencity.mi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.standin.channel.ChannelSdk;

import org.json.JSONException;
import org.json.JSONObject;

/** 渠道账号与支付 SDK 的接口层，MainActivity 通过这里调用渠道 SDK。 */
public class SDKInterface {

    /**
     * Written on a login with code 0 and prefixed to each roleInfo report; it reads null until
     * something sets it.
     */
    public static String openId;

    // 用户同意隐私政策后才能启动 SDK
    public static void onPrivacyAgreed(Activity activity) {
        ChannelSdk.start(activity);
    }

    // 登录结果通过这里回调给游戏
    public static void registerAccountCallback(final Activity activity) {
        ChannelSdk.setAccountListener(new ChannelSdk.AccountListener() {
            @Override
            public void onLogin(int code, String openid, String session) {
                JSONObject json = new JSONObject();
                try {
                    json.put("errorCode", code);
                    json.put("openid", openid);
                    json.put("session", session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only code 0 replaces the cached id; a failed login still reaches the game with
                // its error code.
                if (code == 0) {
                    openId = openid;
                }
                ((MainActivity) activity).callUnityFunc("OnLoginCallBack", json.toString());
            }
        });
    }

    public static void login() {
        ChannelSdk.login(MainActivity.app);
    }

    public static void reportLoginResult(String code, String reason) {
        ChannelSdk.report("loginResult", code + "," + reason);
    }

    // 支付结果交给 MainActivity.mHandler 显示
    public static void payV2(String order, String orderId) {
        Message msg = new Message();
        msg.what = 1;
        // The pay result rides in msg.obj, and the handler turns it into the success or failure
        // toast.
        msg.obj = ChannelSdk.pay(order, orderId);
        MainActivity.app.mHandler.sendMessage(msg);
    }

    public static void reportOrderComplete(String param) {
        ChannelSdk.report("orderComplete", param);
    }

    // type: 1 进入服务器, 0 创建角色
    public static void reportRoleInfo(String param, int type) {
        // For example, type 1, openId u1 and param s1,r1 give the payload 1,u1,s1,r1.
        ChannelSdk.report("roleInfo", type + "," + openId + "," + param);
    }

    public static void GetPlatform() {
        MainActivity.app.callUnityFunc("OnGetPlatform", ChannelSdk.PLATFORM);
    }

    // 打开渠道商店里本游戏的页面
    public static void jumpTo() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.app.getPackageName()));
        MainActivity.app.startActivity(intent);
    }

    public static void onExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.app);
        builder.setTitle("提示");
        builder.setMessage("确定退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Ends the process directly rather than finishing the activity.
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}
