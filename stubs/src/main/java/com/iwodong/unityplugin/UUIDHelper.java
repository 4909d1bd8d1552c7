// Replacement for the Unity plug-in's UUIDHelper, which no registry serves: a random UUID made on
// the first call and kept in the app's SharedPreferences, the same on every later call.
package com.iwodong.unityplugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import java.util.UUID;

public class UUIDHelper {

    public static String GetUUID() {
        SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
