// Replacement for the channel reader library, which the registries here do not serve. The channel
// info is a JSON object in the installed APK's zip entry META-INF/channel.json, for example
// {"qid":"1001"}; get returns that key's value, or null when the APK carries none.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WalleChannelReader {

    public static final String CHANNEL_ENTRY = "META-INF/channel.json";

    public static String get(Context context, String key) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry(CHANNEL_ENTRY);
            if (entry == null) {
                return null;
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = apk.getInputStream(entry)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
            }
            return new JSONObject(text.toString("UTF-8")).optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }
}
