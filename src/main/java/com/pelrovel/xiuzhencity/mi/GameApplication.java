/*
 * Keeps the application as a static Context once it is created, next to a static share-parameter
 * object that MainActivity forwards to the game.
 */
package com.pelrovel.xiuzhencity.mi;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

public class GameApplication extends Application {

    public static Context context;
    // 分享回传参数，MainActivity 在 onCreate 和 setUnityGameObjectName 时发给游戏
    public static JSONObject json;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
