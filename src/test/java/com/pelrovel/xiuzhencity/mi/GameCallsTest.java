/*
 * Checks the methods the Unity game calls on MainActivity and what each sends back, read from the
 * Unity log tag or from Robolectric shadows of the host. It covers the room id from the launch
 * link, queuing before the game object is named, permission calls, dialogs and toasts, picture
 * scaling and picking, device facts, the channel id read from the APK, and the ad and share entry
 * points.
 */
package com.pelrovel.xiuzhencity.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What the Unity game calls on MainActivity, and what it gets back. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    /**
     * This permission is not granted in a fresh Robolectric application until Host.grant adds it.
     */
    private static final String CAMERA = "android.permission.CAMERA";

    @Test
    public void roomIdIsReadFromTheLinkOnLaunchAndOnNewIntent() {
        // The room id is expected from a link query holding just roomid=42.
        assertEquals(42, Host.launch(Host.link("roomid=42")).getRoomID());

        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, Host.link("roomid=42&a=1")).setup();
        MainActivity activity = controller.get();
        // A query with a second parameter is expected to give 0, as is a non-numeric value below;
        // a new intent with roomid=7 replaces the id.
        assertEquals(0, activity.getRoomID());
        controller.newIntent(Host.link("roomid=x"));
        assertEquals(0, activity.getRoomID());
        controller.newIntent(Host.link("roomid=7"));
        assertEquals(7, activity.getRoomID());
        activity.clearRoomID();
        assertEquals(0, activity.getRoomID());
    }

    @Test
    public void nothingReachesTheGameBeforeItsObjectIsNamedAndWaitingValuesAreReplayed() throws Exception {
        GameApplication.json = new JSONObject("{\"from\":\"share\"}");
        MainActivity.aliMsg = "ali";
        try {
            MainActivity activity = Host.launch(null);
            // A call made before the object is named is dropped, not replayed: the expected log
            // has no OnEarly line.
            activity.callUnityFunc("OnEarly", "x");
            assertEquals("", Host.log("Unity"));
            activity.setUnityGameObjectName("Game");
            activity.callUnityFunc("OnLater", "y");
            // Naming the object is expected to send the waiting share parameters first, then the
            // stored session as an OnAliCallBack with errorCode 0, and only then the later calls.
            assertEquals("Game.OnGetShareParam({\"from\":\"share\"})\n"
                    + "Game.OnAliCallBack({\"errorCode\":0,\"session\":\"ali\"})\n"
                    + "Game.OnLater(y)\n", Host.log("Unity"));
        } finally {
            // Both fields are static and outlive the test, so they are cleared in finally.
            GameApplication.json = null;
            MainActivity.aliMsg = null;
        }
    }

    @Test
    public void permissionRequestsFromTheGameAnswerZeroWhenGrantedAndOneWhenDenied() {
        MainActivity activity = Host.game();
        assertFalse(activity.hasPermission(CAMERA));
        // Asks without a dialog, using request code 1; the answers come back to the game as 0 for
        // granted and 1 for denied.
        activity.requestPermissionWithouAsk(CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {CAMERA}, request.requestedPermissions);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Game.OnRequestPermissiontResponse(0)\nGame.OnRequestPermissiontResponse(1)\n", Host.log("Unity"));
        // A comma-separated list is split into one permission per entry, here a and b.
        activity.requestPermissionListWithouAsk("a,b");
        assertArrayEquals(new String[] {"a", "b"}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Host.grant(CAMERA);
        assertTrue(activity.hasPermission(CAMERA));
    }

    @Test
    public void requestPermissionDialogAsksAgainOrOpensTheSettingsAndIsNotShownOnceGranted() {
        MainActivity activity = Host.game();
        // With empty text the dialog shows a fixed message, and when no rationale is due its
        // positive button requests the permission again.
        activity.requestPermission(CAMERA, "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有该权限，无法使用需要此权限的功功能", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertArrayEquals(new String[] {CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Drains the request intent so that the next read sees the settings intent.
        shadowOf(activity).getNextStartedActivity();

        // Once a rationale is due, the positive button opens this app's details page in system
        // settings instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        activity.requestPermission(CAMERA, "需要相机");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.pelrovel.xiuzhencity.mi", settings.getDataString());
        activity.showApplicationSettingWin();
        assertEquals(settings.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());

        Dialog last = ShadowDialog.getLatestDialog();
        Host.grant(CAMERA);
        activity.requestPermission(CAMERA, "");
        // With the permission granted no new dialog is created, so the latest dialog is still the
        // same one.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void toastAndWaitingDialogShowAndTheWaitingDialogIsCancelled() {
        MainActivity activity = Host.game();
        MainActivity.showToast("你好", Toast.LENGTH_SHORT);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        activity.startWating("请稍候");
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        MainActivity.cancelWaiting();
        assertFalse(waiting.isShowing());
    }

    @Test
    public void picturesAreScaledAndCompressedAndPickedOnesReachTheGame() throws Exception {
        MainActivity activity = Host.game();
        File file = new File(activity.getCacheDir(), "big.png");
        Bitmap big = Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 2400; x++) {
            for (int y = 0; y < 1200; y += 3) {
                big.setPixel(x, y, Color.rgb(x * 7, y * 13, x * y));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // decodeFile is expected to shrink 2400x1200 to 600x300, a quarter of each side.
        Bitmap decoded = activity.decodeFile(MainActivity.GetFileFromLocal(file.getPath()).getPath());
        assertEquals(600, decoded.getWidth());
        assertEquals(300, decoded.getHeight());

        byte[] thumb = MainActivity.bmpToByteArray(decoded, 8);
        // With a limit of 8, the bytes must fit in 8 * 1024 = 8192, and the result is expected to
        // decode 360 pixels wide.
        assertTrue(thumb.length <= 8 * 1024);
        assertEquals(360, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        // The other overload is expected to give an image 300 wide, the shorter side of 600x300.
        byte[] square = MainActivity.bmpToByteArray(decoded, false, 0);
        assertEquals(300, BitmapFactory.decodeByteArray(square, 0, square.length).getWidth());

        // Request code 1 with RESULT_OK copies the file to picked_1.jpg and sends its path; the
        // cancelled pick with null data sends an empty path, which shows up as OnPhotoPicked().
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        activity.onActivityResult(3, Activity.RESULT_CANCELED, null);
        File picked = new File(activity.getCacheDir(), "picked_1.jpg");
        assertEquals("Game.OnPhotoPicked(" + picked.getPath() + ")\nGame.OnPhotoPicked()\n", Host.log("Unity"));
        // The copy must match the original byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(picked.toPath()));
    }

    @Test
    public void deviceAndAppFacts() {
        MainActivity activity = Host.game();
        assertEquals("com.pelrovel.xiuzhencity.mi", activity.GetPackageName());
        // 35 is expected to match the API level that Robolectric runs this test on.
        assertEquals(35, activity.GetSDKVersion());
        String uuid = activity.GetDeviceUUID();
        assertEquals(uuid, UUID.fromString(uuid).toString());
        // The id must be a canonical UUID string and the same on each call.
        assertEquals(uuid, activity.GetDeviceUUID());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(MainActivity.ExistSDCard());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(MainActivity.ExistSDCard());
        // The stats are total, free and available blocks. The expected free size is the 1,000,000
        // available blocks times a 4096-byte block, which is 4,096,000,000 bytes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_500_000, 1_000_000);
        assertEquals(1_000_000L * 4096, MainActivity.GetSDFreeSize());
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/DCIM", MainActivity.GetSDCardPath());

        activity.SetSafeSwitch(true);
        // SetSafeSwitch(true) is expected to store true under ali_isgetsession.
        assertTrue(Host.prefs().getBoolean("ali_isgetsession", false));
        assertFalse(activity.checkAliPayInstalled());
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new android.content.pm.ActivityInfo();
        alipay.activityInfo.packageName = "alipay";
        alipay.activityInfo.name = "Pay";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        assertTrue(activity.checkAliPayInstalled());
    }

    @Test
    public void simCardCountsAsMissingOnlyWhenAbsentOrUnknown() {
        MainActivity activity = Host.game();
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // Only the absent and unknown SIM states count as no card; a PIN-locked SIM counts as
        // present.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(activity.hasSimCard());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_UNKNOWN);
        assertFalse(activity.hasSimCard());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        assertTrue(activity.hasSimCard());
    }

    @Test
    public void channelIsReadFromTheInstalledApk() throws Exception {
        MainActivity activity = Host.game();
        // With no channel file in the APK, the channel id is null.
        assertNull(MainActivity.GetChanel());
        File apk = new File(activity.getCacheDir(), "channel.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel.json"));
            zip.write("{\"qid\":\"1001\"}".getBytes("UTF-8"));
        }
        // Pointing sourceDir at the built zip makes GetChanel read qid 1001 from
        // META-INF/channel.json, and getCSJQID returns the same value.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("1001", MainActivity.GetChanel());
        assertEquals("1001", activity.getCSJQID());
    }

    @Test
    public void adAndShareEntryPointsAreAcceptedAndDoNothing() {
        // These entry points are expected to do nothing: no Unity message is sent and no video is
        // ready.
        MainActivity activity = Host.game();
        activity.InitCSJ("csj");
        MainActivity.MADInitFullVideo(0, "app", 720);
        activity.MADLoadVideo("video", "");
        activity.ShareWebPage("https://example.com", "t", "d", "", false);
        assertFalse(activity.MADIsVideoReady());
        assertEquals("", Host.log("Unity"));
    }
}
