/*
 * Static helpers the tests share for acting as the Android host and reading results back. They
 * launch MainActivity through Robolectric, name the game object, build join links, open the
 * default preferences, grant permissions, run the main looper and join logged messages by tag.
 */
package com.pelrovel.xiuzhencity.mi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests do as the Android host and read back from it. */
final class Host {

    /**
     * These are the launch permissions in the order the activity is expected to request them.
     */
    static final String[] LAUNCH_PERMISSIONS = {
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static MainActivity launch(Intent intent) {
        // setup takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A first launch whose game object has been named "Game". */
    static MainActivity game() {
        MainActivity activity = launch(null);
        activity.setUnityGameObjectName("Game");
        return activity;
    }

    static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("xiuzhencity://join?" + query));
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static void idle() {
        // Runs the tasks queued on the main looper, such as dialog button clicks and handler
        // messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under tag, one a line. */
    static String log(String tag) {
        // Each message ends in a newline, and a tag with nothing logged gives an empty string.
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
