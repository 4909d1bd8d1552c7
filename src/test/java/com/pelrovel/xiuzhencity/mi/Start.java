package com.pelrovel.xiuzhencity.mi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches MainActivity as the Android host does, from the launcher or from the link
 * given as -Dlink=..., and prints the app's log (messages to Unity are tagged "Unity") and what is
 * on screen. Run: mvn test -Dtest=Start [-Dlink=xiuzhencity://join?roomid=42]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        String link = System.getProperty("link");
        Intent intent = link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainActivity activity = Host.launch(intent);
        System.out.println("== on screen:");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
