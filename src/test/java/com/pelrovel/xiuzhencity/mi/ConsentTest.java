/*
 * Checks the consent flow that the isShowTool preference controls. On a first launch the panel is
 * up and nothing is started. Agreeing stores the preference, starts ChannelSdk, asks for the
 * launch permissions with request code 2 and restarts once they are answered. Refusing leads to a
 * notice whose agree button restarts without storing anything. Later launches skip the panel and
 * ask only for missing permissions that need no rationale, and a second copy brought to the front
 * finishes itself.
 */
package com.pelrovel.xiuzhencity.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * The restart must target MainActivity in a cleared new task; masking with both flags ignores
     * any other flags on the intent.
     */
    private static void assertRestarted(MainActivity activity) {
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, restart.getFlags() & flags);
    }

    @Test
    public void firstLaunchShowsConsentAndAgreeRestartsIntoTheGameOncePermissionsAreAnswered() {
        MainActivity activity = Host.launch(null);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("", Host.log("ChannelSdk"));

        activity.findViewById(R.id.ysxy_sure).performClick();
        // The lookup's default is true, so only a stored false passes.
        assertFalse(Host.prefs().getBoolean("isShowTool", true));
        assertNull(activity.findViewById(R.id.ysxy_sure));
        assertEquals("start\n", Host.log("ChannelSdk"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(Host.LAUNCH_PERMISSIONS, request.requestedPermissions);
        // The permission request also shows up as a started activity, and no restart follows until
        // it is answered.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Even with both permissions denied, the activity still restarts.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertRestarted(activity);
    }

    @Test
    public void refusingShowsTheNoticeWhoseAgreeGoesOnForThisLaunchOnly() {
        Host.grant(Host.LAUNCH_PERMISSIONS);
        MainActivity activity = Host.launch(null);
        activity.findViewById(R.id.ysxy_disagree).performClick();
        assertTrue(activity.isShowView3);
        assertNotNull(activity.findViewById(R.id.ysxy_quit));

        activity.findViewById(R.id.button_ysxy4).performClick();
        assertFalse(activity.isShowView3);
        assertNull(activity.findViewById(R.id.button_ysxy4));
        // Nothing was stored, so the preference still reads true and a later launch shows the
        // panel again.
        assertTrue(Host.prefs().getBoolean("isShowTool", true));
        assertRestarted(activity);
    }

    @Test
    public void agreementTextOpensAndBackClosesIt() {
        MainActivity activity = Host.launch(null);
        activity.findViewById(R.id.ysxy_read).performClick();
        // The text view's ysxy_sure_sub button closes it and leaves the consent panel beneath.
        activity.findViewById(R.id.ysxy_sure_sub).performClick();
        assertNull(activity.findViewById(R.id.ysxy_sure_sub));
        assertNotNull(activity.findViewById(R.id.ysxy_sure));
    }

    @Test
    public void laterLaunchAsksForMissingPermissionsThatNeedNoRationaleAndInitsUnity() {
        Host.prefs().edit().putBoolean("isShowTool", false).commit();
        // With a rationale due for the second permission, only the first is requested.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Host.LAUNCH_PERMISSIONS[1], true);
        MainActivity activity = Host.launch(null);
        assertNull(activity.findViewById(R.id.ysxy_sure));
        assertEquals("start\n", Host.log("ChannelSdk"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Host.LAUNCH_PERMISSIONS[0]}, request.requestedPermissions);

        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // After the answer, the only started activity is a permission request; no restart follows
        // and the activity stays open.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void laterLaunchWithEverythingGrantedInitsAtOnceAndALaunchBroughtToFrontFinishes() {
        Host.prefs().edit().putBoolean("isShowTool", false).commit();
        Host.grant(Host.LAUNCH_PERMISSIONS);
        MainActivity activity = Host.launch(null);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isAllInit);

        // A launch flagged as brought to front finishes without initialising and leaves
        // MainActivity.app on the first activity.
        MainActivity duplicate = Host.launch(new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        assertTrue(duplicate.isFinishing());
        assertFalse(duplicate.isAllInit);
        assertSame(activity, MainActivity.app);
    }
}
