// Replacement for the Unity plug-in's PhotoPicker, which no registry serves. A picked image is
// copied into the app's cache and its file path sent to the game as OnPhotoPicked; a cancelled
// pick sends OnPhotoPicked with an empty path.
package com.iwodong.unityplugin;

import android.app.Activity;
import android.content.Intent;

import com.pelrovel.xiuzhencity.mi.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoPicker {

    public static void onPickedResult(int requestCode, int resultCode, Intent data) {
        String path = "";
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            File picked = new File(UnityPlayer.currentActivity.getCacheDir(), "picked_" + requestCode + ".jpg");
            try (InputStream in = UnityPlayer.currentActivity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(picked)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                path = picked.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UnityPlayer.UnitySendMessage(MainActivity.getUnityGameobjectName(), "OnPhotoPicked", path);
    }
}
