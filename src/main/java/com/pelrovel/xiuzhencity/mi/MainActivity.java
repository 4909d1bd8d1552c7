/*
 * Runs the game's Unity activity and acts as the Java side of the bridge Unity calls by method
 * name. Replies go back through callUnityFunc, which drops them until setUnityGameObjectName has
 * stored a target object. onCreate reads an optional room id from the launch URI. It may show an
 * agreement view via ApplicationProtocol and wait for onClick; otherwise it requests the
 * permissions named in manifest metadata and only then starts the SDK through
 * getAllPermissionCallbck and InitUnity. The static fields app and _mainContext are set in
 * onCreate, and static helpers such as showToast and cancelWaiting dereference them, so those
 * helpers need onCreate to have run first.
 */
package com.pelrovel.xiuzhencity.mi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.iwodong.unityplugin.PhotoPicker;
import com.iwodong.unityplugin.UUIDHelper;
import com.meituan.android.walle.WalleChannelReader;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Name of the Unity GameObject that receives UnitySendMessage calls; null until
     * setUnityGameObjectName runs, and callUnityFunc drops messages while it is null or empty.
     */
    private String _gameObjectName = null;
    /**
     * Request code for permission requests started from Unity; its result is forwarded to Unity as
     * OnRequestPermissiontResponse.
     */
    private static final int APPLY_PERMISSION_RESPONSE = 1;
    /**
     * Request code for the startup batch from checkAndRequestPermission; its result continues
     * startup whatever the user chose.
     */
    private static final int APPLY_LAUCH_PERMISSION_RESPONSE = 2;
    private static final int VMP_SIGN_WITH_GENERAL_WUA2 = 3;
    public static boolean IsShowSplash = true;
    static ProgressDialog _progress;
    private static float sNoncompatDensity;
    private static float sNoncompatScaledDensity;
    /**
     * Set in onCreate; static helpers post work through it, so calling them earlier throws a
     * NullPointerException.
     */
    public static MainActivity app = null;
    public static Context _mainContext = null;
    private static final String TAG = "JAQ";
    public static ViewGroup container ;
    /**
     * Room id parsed from a "roomid=<number>" URI query in onCreate or onNewIntent; 0 means none,
     * and clearRoomID resets it after Unity reads it.
     */
    private int  RoomID = 0;
    private ApplicationProtocol appTool;
    public static String goName;
    public String wxAppId = "YOUR_WX_APP_ID";
    public String wxPartner = "YOUR_WX_PARTNER_ID";
    private final boolean isAliInit = false;
    /**
     * When non-null at the moment Unity registers its object name, this value is delivered to
     * Unity as the "session" field of OnAliCallBack.
     */
    public static String aliMsg;
    ArrayList<File> files = new ArrayList<>();
    String[] stringItem = new String[6];

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. A
     * message with what 1 is read as a payment result map and what 2 as an authorization result
     * map; each only shows a toast and sends nothing to Unity.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付结果
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only this exact status string selects the success toast; any other value,
                    // including null, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // 授权结果
                case 2: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // Authorization counts as successful only when both the status and the result
                    // code match; either mismatch takes the failure branch.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(MainActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Rewrites density, scaledDensity and densityDpi on both the application and activity
     * DisplayMetrics so one density unit tracks screen width against a 1080-pixel reference. For
     * example, widthPixels 2160 gives 2160 / 1080 = 2, densityDpi 160 * 2 = 320, and with original
     * densities 3.0 and 3.3 a scaledDensity of 2 * 1.1 = 2.2, which keeps the user's font scale
     * ratio.
     */
    private void setCustomDensity() {
        final DisplayMetrics appDisplayMetrics = GameApplication.context.getResources().getDisplayMetrics();
        // The unscaled densities are captured only on the first call, before they are overwritten
        // below. Later calls reuse them, and only the font-scale callback updates
        // sNoncompatScaledDensity.
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
            GameApplication.context.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    // The callback reads the current scaledDensity as the new baseline, so a later
                    // font-size change in system settings carries into the next call's ratio.
                    if (newConfig != null && newConfig.fontScale > 0) {
                        sNoncompatScaledDensity = GameApplication.context.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }

        final float targetDensity = appDisplayMetrics.widthPixels / 1080;
        final float targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity);
        final int targetDensityDpi = (int) (160 * targetDensity);
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        // The activity's Resources keep their own DisplayMetrics, so they are set as well;
        // changing only the application's would leave views inflated by this activity at the old
        // density.
        final DisplayMetrics activityDisplayMetrics = this.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }

    /**
     * Runs its check only once per instance, guarded by isInitUPA. It reads "isShowTool" (default
     * true). If the flag is set, it shows the agreement view, records isShowView1 and returns true
     * so onCreate stops before permissions and SDK start. Later calls, and a stored false, return
     * false.
     */
    public boolean isShowView() {
        if(!isInitUPA) {
            isInitUPA = true;
            SharedPreferences _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainContext);
            boolean isShowTool = _sharedPreferences.getBoolean("isShowTool",true);
            if (isShowTool) {
                isShowView1 = true;
                appTool = new ApplicationProtocol();
                appTool.showView(this);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    /**
     * The first call starts the SDK through Init. Later calls only register the account callback
     * again for this activity, so a repeat call does not repeat the privacy-agreed step.
     */
    public void InitUnity()
    {
        Log.i("csj","InitUnity1");
        if(isInitUnity){
            SDKInterface.registerAccountCallback(this);
            return;
        }
        isInitUnity = true;
        Init(this);
    }

    // 启动渠道 SDK 并注册登录回调
    public void Init(Activity activity) {
        SDKInterface.onPrivacyAgreed(activity);
        SDKInterface.registerAccountCallback(activity);
    }

    boolean isAllInit = false;
    boolean isInitUPA = false;
    boolean isInitUnity = false;
    boolean isShowView1 = false;
    boolean isShowView3 = false;
    /**
     * Click handler for the agreement views. ysxy_sure and ysxy_sure_sub use appTool, which exists
     * only after isShowView created it, so these ids must not arrive before that.
     */
    public void onClick(View v) {
        Log.i("csj","onClick");
        int id = v.getId();
        if (id == com.unity3d.player.R.id.ysxy_quit) {
            // Ends the whole process at once, without the normal activity teardown.
            System.exit(0);
        } else if (id == com.unity3d.player.R.id.ysxy_sure) {
            SharedPreferences _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainContext);
            SharedPreferences.Editor editor = _sharedPreferences.edit();
            editor.putBoolean("isShowTool", false);
            // commit writes synchronously, so "isShowTool" is already false when the activity
            // restarts from getAllPermissionCallbck. The next onCreate then skips the view.
            editor.commit();
            appTool.RemoveView();
            SDKInterface.onPrivacyAgreed(this);
            this.checkAndRequestPermission();
        } else if (id == com.unity3d.player.R.id.ysxy_sure_sub) {
            appTool.RemoveView2();
        } else if (id == com.unity3d.player.R.id.button_ysxy4) {
            // Unlike ysxy_sure, this path does not store the "isShowTool" flag, so the agreement
            // view appears again on the next launch.
            SDKInterface.onPrivacyAgreed(this);
            this.checkAndRequestPermission();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 发送回传参数
        if(GameApplication.json != null) {
            callUnityFunc("OnGetShareParam", GameApplication.json.toString());
        }
        Log.d("csj","mainoncreate");
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        System.out.println("MainActivity------->onCreate:");
        System.out.println("scheme:" + scheme);
        if (null != uri) {
            String query = uri.getQuery();
            // Seven characters is the length of "roomid=" alone. "roomid=123" splits into two
            // parts and gives 123. "roomid=1&x=2" splits into three parts and is ignored. A
            // non-numeric value is logged and RoomID keeps its earlier value.
            if (null != query && query.length() >= 7) {
                String[] values = query.split("=");
                Log.i("kill_virus", "values.length:" + values.length);
                if (values.length == 2 && values[0].equals("roomid")) {
                    try {
                        Log.i("kill_virus", "roomID:" + values[1]);
                        RoomID = Integer.parseInt(values[1]);
                    } catch (final NumberFormatException e) {
                        System.out.println(e);
                    }
                }
            }
            Log.i("kill_virus", "RoomID:" + RoomID);
            Log.i("kill_virus", "queryString:" + query);
        }
        // An instance started only to bring the task to the front finishes here, before it
        // overwrites app, _mainContext and container, which belong to the running instance.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            finish();
            return;
        }
        _mainContext = getApplicationContext();
        app = this;
        container = (ViewGroup) getWindow().getDecorView();
        // The returned channel value is discarded here; GetChanel and getCSJQID read it again when
        // asked.
        WalleChannelReader.get(_mainContext, "qid");

        // While the agreement view is showing, permissions and SDK start wait until a button in
        // onClick continues the flow.
        if(isShowView()){
            return;
        }
        this.checkAndRequestPermission();
        InitUnity();
        Log.d("csj","mainacitivity 10");
    }


    /**
     * Decides how startup continues once permissions are settled. If the agreement view was shown
     * in this run, the activity restarts in a new, cleared task so a fresh onCreate runs with the
     * stored preference. The isShowView3 branch also removes that view first. Otherwise the SDK
     * starts here and isAllInit is set.
     */
    private void getAllPermissionCallbck() {
        Log.i("kill_virus", "111111111111");
        // 可能原来都有了，再重启一遍.
        if(isShowView1 && !isShowView3){
            Log.i("kill_virus", "22222");
            isShowView1 = false;
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class); // your activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else if(isShowView3){
            isShowView3 = false;
            appTool.RemoveView3();
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class); // your activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Log.i("kill_virus", "33333");
        }else{
            Log.i("kill_virus", "44444");
            InitUnity();
            isAllInit = true;
        }
    }

    @Override
    protected void onDestroy() {
        System.out.println("MainActivity------->onDestroy:");

        super.onDestroy();
    }

    /**
     * Returns false for an empty name. Below API 23, permissions are granted at install time, so
     * it returns true. Above that, it asks the system for the current grant.
     */
    public boolean hasPermission(String permission) {
        if(permission.isEmpty()){
            return false;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 6.0才用动态权限
            return true;
        }
        // 6.0 版本
        if(checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return  false;
    }

    public boolean shouldShowRequestPermission(String permision) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permision);
    }

    /**
     * Takes a comma-separated list, so "a,b" requests two permissions. The result comes back under
     * APPLY_PERMISSION_RESPONSE, and Unity hears only about the first entry.
     */
    public void requestPermissionListWithouAsk(String permisions) {
        if(permisions.isEmpty()){
            return;
        }
        ActivityCompat.requestPermissions(this, permisions.split(","), APPLY_PERMISSION_RESPONSE);
    }
    public void requestPermissionWithouAsk(String permission){
        if(permission.isEmpty()){
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{ permission }, APPLY_PERMISSION_RESPONSE);
    }

    public void showApplicationSettingWin(){
        // 直接跳转到系统权限设置页
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Points the settings screen at this app's own package through
        // UnityPlayer.currentActivity.
        intent.setData(Uri.parse("package:" + UnityPlayer.currentActivity.getPackageName()));
        startActivity(intent);
    }

    /**
     * Does nothing when the permission is already held. If the system says a rationale should be
     * shown, the dialog sends the user to the app's settings page. Otherwise the dialog's positive
     * button asks the system directly. Cancelling either dialog only dismisses it, and Unity
     * receives no response.
     */
    public void requestPermission(final String permission, String content){
        if(permission.isEmpty()){
            return;
        }

        if(content.isEmpty()){
            content = "没有该权限，无法使用需要此权限的功功能";
        }

        if(!this.hasPermission(permission)){
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
// 引导用户到系统设置页开启权限
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(content);
                builder.setTitle("提示");
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
// 直接跳转到系统权限设置页
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + UnityPlayer.currentActivity.getPackageName()));
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(content);
                builder.setTitle("提示");
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The answer reaches Unity through OnRequestPermissiontResponse.
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{ permission }, APPLY_PERMISSION_RESPONSE);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }


    /**
     * Any single denial gives false; an empty array has no denial and gives true.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the manifest meta-data string stored under name. It returns null both when the key
     * is absent and when the package lookup fails.
     */
    private String GetManifestMetaData(String name){
        String key= "";
        try{
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
            key = appInfo.metaData.getString(name);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return null;
        }
        return key;

    }

    /**
     * Collects the manifest meta-data entries "permission1" to "permission20". Below API 23 it
     * goes straight to getAllPermissionCallbck, so both paths end there.
     */
    public void checkAndRequestPermission() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            this.getAllPermissionCallbck();
            return;
        }
        List<String> permisionList = new ArrayList<String>();
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            for(int i = 1; i <= 20; i++){
                String permisionName = appInfo.metaData.getString("permission"+i);
                if(permisionName != null){
                    Log.d("crazyducklog", "请求权限: " + permisionName);

                    // A permission is requested only if it is missing and the system would not
                    // show a rationale for it. One the user has already denied, for which
                    // rationale returns true, is left out, and startup does not wait on it.
                    if(ActivityCompat.checkSelfPermission(this, permisionName) != PackageManager.PERMISSION_GRANTED &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(this, permisionName)){
                        Log.i("kill_virus", "permissionName:" + permisionName);

                        permisionList.add(permisionName);
                    }
                }
            }
            GetSDKVersion();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(permisionList.size() == 0){
            Log.d("crazyducklog", "请求权限: " + "0");

            this.getAllPermissionCallbck();
            return;
        }
        String[] permission =new String[permisionList.size()];
        permisionList.toArray(permission);
        // Uses the launch request code, so onRequestPermissionsResult continues startup whatever
        // the user chose.
        ActivityCompat.requestPermissions(this, permission, APPLY_LAUCH_PERMISSION_RESPONSE);
    }

    /**
     * Loads the platform class by reflection and compares its reported brand with "harmony",
     * ignoring case. A missing class or any failure in the call gives false.
     */
    private static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            if (osBrand != null) {
                return "harmony".equalsIgnoreCase(osBrand.toString());
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 0为同意，1为拒绝
        Log.d("crazyducklog", "onRequestPermissionsResult");
        switch(requestCode) {
            case APPLY_LAUCH_PERMISSION_RESPONSE:
            {
                Log.d("crazyducklog", "onRequestPermissionsResult2");
                this.getAllPermissionCallbck();
                break;
            }
            case APPLY_PERMISSION_RESPONSE:
                // An empty result array, which occurs when the request is interrupted, is reported
                // to Unity as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("onRequestPermissionsResult------->PERMISSION_GRANTED:");
                    callUnityFunc("OnRequestPermissiontResponse", "0");
                } else {
                    System.out.println("onRequestPermissionsResult------->PERMISSION_DENIED:");
                    callUnityFunc("OnRequestPermissiontResponse", "1");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1、2、3 为选图/拍照的请求码
        switch (requestCode) {
            case 1:
            case 2:
            case 3: {
                // The picker receives the original request code and can tell which of the three
                // requests finished.
                PhotoPicker.onPickedResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Parses the room id the same way as onCreate, using the new intent. setIntent is not called,
     * so getIntent still returns the launch intent afterwards.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        System.out.println("MainActivity------->onNewIntent:");
        System.out.println("scheme:" + scheme);
        if (null != uri) {
            String query = uri.getQuery();
            if (null != query && query.length() >= 7) {
                String[] values = query.split("=");
                if (values.length == 2 && values[0].equals("roomid")) {
                    try {
                        Log.i("kill_virus", "roomID:" + values[1]);
                        RoomID = Integer.parseInt(values[1]);
                    } catch (final NumberFormatException e) {
                        System.out.println(e);
                    }
                }
            }
            Log.i("kill_virus", "queryString:" + query);
        }
    }

    /**
     * Can be called from any thread, such as Unity's, because the toast is always built on the UI
     * thread through app.
     */
    public static void showToast(final String msg, final int duration) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.app, msg, duration).show();
            }
        });
    }

    public static String getUnityGameobjectName()
    {
        return  goName;
    }

    /**
     * Routes a call to a method on the registered Unity GameObject, with one string argument.
     * Before registration the call is only logged.
     */
    public void callUnityFunc(final String functionName, final String functionParam) {
        if (!TextUtils.isEmpty(_gameObjectName)) {
            UnityPlayer.UnitySendMessage(_gameObjectName, functionName, functionParam);
        } else {
            Log.i("kill_virus", "Unity对象为空  错误代码: 1");
        }
    }

    /**
     * Besides storing the target name, it replays data that arrived before Unity was ready: the
     * share parameters and, when set, aliMsg, wrapped as {"errorCode":0,"session":...}. A JSON
     * failure there is silently ignored.
     */
    public void setUnityGameObjectName(final String gameObjectName) {
            _gameObjectName = gameObjectName;
            goName = gameObjectName;
            if (GameApplication.json != null) {
                callUnityFunc("OnGetShareParam", GameApplication.json.toString());
            }
            if (aliMsg != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("errorCode", 0);
                    json.put("session", aliMsg);
                    callUnityFunc("OnAliCallBack", json.toString());
                } catch (Exception e) {

                }
            }
    }

    /**
     * Each call creates a new dialog and replaces _progress, so cancelWaiting dismisses only the
     * one shown most recently.
     */
    public void startWating(final String msg) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _progress = new ProgressDialog(app);
                if (!TextUtils.isEmpty(msg)) {
                    _progress.setMessage(msg);
                }
                _progress.show();
            }
        });
    }

    public static void cancelWaiting() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != _progress) {
                    _progress.dismiss();
                }
            }
        });
    }



    public void requestWXLogin() {
        SDKInterface.login();
    }

    public void requestPay(final String order, final String orderId) {
        SDKInterface.payV2(order, orderId);
    }

    /**
     * Only wraps the path in a File; it does not check whether the file exists.
     */
    public final static File GetFileFromLocal(String localURL) {
        return new File(localURL);
    }

    /**
     * Decodes in two passes: first the bounds, then the pixels at a power-of-two sample size, so
     * the longer side ends up close to 600. For example, 2400 gives 600 / 2400 = 0.25, whose log
     * ratio to 0.5 is 2, so scale 4 gives 600. For 1000, the ratio 0.6 gives about 0.74, which
     * rounds to 1, so scale 2 gives 500. Images with both sides at 600 or less decode at full
     * size.
     */
    public Bitmap decodeFile(String uri) throws IOException {
        int SCALE_SIZE = 600;
        File imageFile = new File(uri);
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        FileInputStream stream = new FileInputStream(imageFile);
        BitmapFactory.decodeStream(stream, null, o);
        stream.close();
        // 计算压缩比例
        int scale = 1;
        if (o.outHeight > SCALE_SIZE || o.outWidth > SCALE_SIZE) {
            scale = (int) Math.pow(
                    2,
                    Math.round(Math.log(SCALE_SIZE
                            / (double) Math.max(o.outHeight, o.outWidth))
                            / Math.log(0.5)));
        }
        // 解析到content view
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        FileInputStream stream2 = new FileInputStream(imageFile);
        Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
        stream2.close();
        return bitmap;
    }

    /**
     * Scales the image to a height of 180 while keeping the aspect ratio, draws it into an RGB_565
     * copy, then compresses it to JPEG. For example, 1920x1080 becomes 320x180.
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final int maxKb) {
        // Target size in bytes: maxKb is taken as kilobytes, so 50 gives 51200.
        int maxBytes = maxKb*1024;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        float ratio = (float)width / height;
        if (height > 180) {
            width = (int)(ratio * 180);
            height = 180;
        }
        Bitmap src = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(src);
        Rect rectSrc = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, null, rectSrc, null);
        //上面是创建bitmap的新对象，使用lowquality的色彩策略RGB_565

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // The first attempt uses quality 100. Retries go 91, 81, ... down to 1, and the loop ends
        // when quality drops to -9. The bytes returned can therefore still exceed maxBytes, and
        // the logged quality is 10 below the last one used.
        src.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        int quality = 91;
        while (byteStream.toByteArray().length > maxBytes && quality > 0) {
            byteStream.reset();
            //---循环判断压缩后图片是否大于目标大小,大于继续压缩
            src.compress(Bitmap.CompressFormat.JPEG, quality, byteStream);
            quality -= 10;
            //---每次都减少10
        }
        Log.i("kill_virus", "bmpToByteArray-----> quality:" + quality);
        byte[] finalByte = byteStream.toByteArray();
        try {
            byteStream.close();
        } catch (Exception ex) {

        }
        return finalByte;
    }


    /**
     * Copies the top-left square whose side equals the shorter edge, so 300x500 gives the 300x300
     * region at (0,0). That square is encoded as a JPEG at quality 100.
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, boolean needRecycle, final int length) {
        int w;
        int h;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            w = bitmap.getWidth();
            h = bitmap.getWidth();
        }
        else {
            w = bitmap.getHeight();
            h = bitmap.getHeight();
        }

        // 按短边截取左上角的正方形区域
        Bitmap bitmap1 = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap1);
        canvas.drawBitmap(bitmap, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);

        // After recycling, the caller's bitmap must not be drawn or read again. The copy has
        // already been drawn at this point, so the encoding below does not depend on it.
        if (needRecycle) {
            bitmap.recycle();
        }

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        bitmap1.recycle();
        byte[] finalByte = byteStream.toByteArray();
        try {
            byteStream.close();
        } catch (Exception ex) {

        }
        return finalByte;


    }

    /**
     * Appends the current millisecond count to type, so "img" gives "img" followed by that number;
     * null gives the number alone.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Unity reads the room id delivered by a launch or new-intent URI and then calls clearRoomID
     * so the same room is not handled twice.
     */
    public int getRoomID() {
        return RoomID;
    }

    public void clearRoomID() {
        RoomID = 0;
    }

    private synchronized boolean initAVMP() {
        return false;
    }

    private synchronized String avmpSign(String info) {
        return null;
    }


    /**
     * Stores the flag under "ali_isgetsession" with a synchronous commit.
     */
    public void SetSafeSwitch(boolean _switch) {
        SharedPreferences _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainContext);
        SharedPreferences.Editor editor = _sharedPreferences.edit();
        editor.putBoolean("ali_isgetsession", _switch);
        editor.commit();
    }

    /**
     * 判断支付宝客户端是否已安装，建议调用支付接口前使用
     *
     * @return 支付宝客户端是否已安装
     */
    public boolean checkAliPayInstalled() {
        // True only when some installed activity can handle ACTION_VIEW for this URI scheme.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    /**
     * Despite its name, this returns the value stored under "auth_code", or the literal string
     * "null" when the bundle is null or has no such key.
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if(key.equals("auth_code")) {
                return (String)bundle.get(key);
            }
        }
        return "null";
    }

    /**
     * Only the absent and unknown SIM states count as having no SIM; every other state, including
     * locked ones, counts as having a SIM.
     */
    public boolean hasSimCard() {
        boolean hasSim = true;
        TelephonyManager telMgr = (TelephonyManager)_mainContext.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                hasSim = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                hasSim = false;
                break;
        }

        Log.d("try", hasSim ? "有SIM卡" : "无SIM卡");
        return hasSim;
    }
    //获取当前程序渠道
    public static String GetChanel() {
        return WalleChannelReader.get(_mainContext, "qid");
    }

    public String getCSJQID() {
        return WalleChannelReader.get(_mainContext, "qid");
    }

    public String getVersionCode() {
        return "0";
    }

    /**
     * super is not called, so the back key does not finish the activity; leaving is left to the
     * SDK exit flow.
     */
    @Override
    public void onBackPressed()
    {
        SDKInterface.onExit();
    }

    /**
     * A forced call always reaches showInstallAppDialog. A non-forced call reaches it only while
     * hasOpen is false, and the first call sets it to true, so later non-forced calls do nothing.
     */
    public void showOpenOrInstallAppDialog(boolean force){
        if(force){
            showInstallAppDialog(false);
        }else{
            if(!hasOpen){
                showInstallAppDialog(false);
            }
        }
    }

    private boolean hasOpen = false;
    private void showInstallAppDialog(final boolean needOpen){
        hasOpen = true;
    }



    public void InitCSJ(String fileName) {
    }
    public void InitGDT(String fileName) {
    }

    public void AddCSJRewardVideo(int orientation, String appID, int width) {
    }
    public void AddGDTRewardVideo(String fileName, int scre) {
    }
    public void InitGDTRewardVideo(String appID, String userID, String msg) {
    }
    public void InitKSVideo(String fileName, String ks) {
    }
    public void InitShangHu(String appId, String token) {
    }

    public void savePref(String key, String value) {
    }

    public void GetAliSession() {

    }

    public void GetTaiJiDunIPAndPort(String server,final int tcpport,final int udpport,String gameObject) {

    }
    public void InitWeChat() {

    }

    public String GetSafeSession() {

        return "";
    }

    public String GetShareParam() {
        return "";
    }



    /**
     * Returns the running package's name, the same value used to build the settings URI.
     */
    public String GetPackageName() {


        return getPackageName();
    }

    /**
     * Returns the device's API level, for example 33 on Android 13.
     */
    public int GetSDKVersion() {


        return Build.VERSION.SDK_INT;
    }

    /**
     * Only the fully mounted state counts; read-only and unmounted storage give false.
     */
    public static boolean ExistSDCard() {


        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

            return true;
        } else

            return false;
    }

    /**
     * Free space in bytes equals available blocks times block size; for example, 1000 blocks of
     * 4096 bytes give 4,096,000.
     */
    public static long GetSDFreeSize() {



        File path = Environment.getExternalStorageDirectory();

        StatFs sf = new StatFs(path.getPath());

        long blockSize = sf.getBlockSize();

        long availCount = sf.getAvailableBlocks();


        return availCount * blockSize;
    }

    /**
     * Runs "cat /proc/mounts" and looks for a line containing both "sdcard" and ".android_secure".
     * From that line it returns the second space-separated field, the mount point, with
     * "/.android_secure" removed. A line needs at least five fields to be used.
     */
    public static String GetSDCardPath() {


        String cmd = "cat /proc/mounts";

        Runtime run = Runtime.getRuntime();

        BufferedInputStream in=null;

        BufferedReader inBr=null;

        Process p=null;

        try {

            p = run.exec(cmd);

            in = new BufferedInputStream(p.getInputStream());

            inBr = new BufferedReader(new InputStreamReader(in));

            String lineStr;

            while ((lineStr = inBr.readLine()) != null) {

                if (lineStr.contains("sdcard")&&lineStr.contains(".android_secure")) {

                    String[] strArray = lineStr.split(" ");

                    if (strArray !=null&&strArray.length >= 5) {

                        return strArray[1].replace("/.android_secure", "");

                    }

                } if (p.waitFor() != 0&&p.exitValue()==1) {

                }

            }

        }catch(Exception e){

        }finally {

            try {

                if (inBr != null) inBr.close();

            } catch (IOException e) {

            }

            // Runs in the finally block even after the early return, so the child process is
            // destroyed on every path.
            if (p != null) p.destroy();

        }

        // The fallback is DCIM/Camera on external storage. On devices whose brand is not the one
        // compared here, a missing Camera folder falls back to DCIM itself. On that brand, the
        // Camera path is returned even if it does not exist.
        String ret =  Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera";
        File dir = new File(ret);
        if(!android.os.Build.BRAND.equals("Xiaomi")) {
            if(!dir.exists()){
                ret = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
            }
        }
        Log.d("unity", "pic path = " + ret);

        return ret;
    }

    // type 操作
    // param 逗号分隔的参数
    public void SendMainDian(String type, String param) {

        String[] array = param.split(",");
        JSONObject cargo = new JSONObject();
        switch (type) {
            case "create":
               String roleName = array[0];
                break;
            case "levelup":
                Integer oldLevel = Integer.parseInt(array[0]);
                break;
            case "register":
                break;
            case "enterServer":
                // Passes the unsplit param string; the second argument is 1 here and 0 for
                // "createRole".
                SDKInterface.reportRoleInfo(param,1);
                break;
            case "purchase":
                //简单购买
                break;
            case "addiction":
                try {
                    cargo.put("origin_event", "{{"+array[0]+"}}");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "createRole":
                SDKInterface.reportRoleInfo(param,0);
                break;
            default:
                // 按 key,value 成对组装
                try {
                    for (int i = 1; i < array.length; i++) {
                        if (i % 2 == 0) {
                            cargo.put(array[i - 1], array[i]);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Single JSON entry point from Unity: "funcName" selects the action. Unknown or missing names
     * do nothing, and malformed JSON is only logged. optString returns "" for absent keys, so
     * missing arguments arrive as empty strings, not null.
     */
    public void CallJavaFunc(String jsonFunc) {
        try {
            JSONObject jsonObject = new JSONObject(jsonFunc);
           String funcName = jsonObject.optString("funcName");
           switch (funcName){
               case "SendMainDian":
                    String openid = jsonObject.optString("openid");
                    // A non-empty openid replaces SDKInterface.openId before SendMainDian runs, so
                    // role reports use it; an empty one leaves the earlier value.
                    if(!openid.isEmpty()){
                        SDKInterface.openId = openid;
                    }
                   SendMainDian(jsonObject.optString("type"),jsonObject.optString("param"));
                   break;
               case "ShowLogin":
                   break;
               case "CheckShowLogin":
                   SDKInterface.login();
                   break;
               case "reportLoginResult":
                   SDKInterface.reportLoginResult(jsonObject.optString("code"),jsonObject.optString("reason"));
                   break;
               case "GetPlatform":
                   SDKInterface.GetPlatform();
                   break;
               case "reportOrderComplete":
                   SDKInterface.reportOrderComplete(jsonObject.optString("param"));
                   break;
               case "jumpTo":
                   SDKInterface.jumpTo();
                   break;
               case "onBack":
                   SDKInterface.onExit();
                   break;
               case "onPrivacyAgreed":
                   break;

           }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to UUIDHelper, so the id's format and persistence are decided there.
     */
    public String GetDeviceUUID() {
        return UUIDHelper.GetUUID();
    }

    // --------------- 以下为穿山甲等sdk 接口

    public void openAuthScheme(String scheme,String name){

    }

    /**
     * Unity may call the share and ad entry points below by name; each returns at once without
     * doing anything.
     */
    public void SharePictrue(String path,boolean needCircle,int targetWidth,int targetHeight,int type){}

    public void ShareWebPage(String url,String title,String desc,String path,boolean needCircle){}
    public void ShareMutilPic(int num, String title,String desc,String path,String path2,String path3,String path4,String path5){}



    public void InitCSJRewardVideo(int orientation, int width, int height, String appID, String userID){}

    public void InitCSJRewardVideoCode(String userID, String userName, String msg){}

    public  void InitCSJFullVideo(int orientation, int width, int height, String appID){}

    public void ShowCSJFullVideo() {}

    public static void MADInitFullVideo(int orientation, String appID, int width){}

    public static void MADLoadFullVideo(String msg, String param) {}

    public static void MADShowFullVideo(String msg) {}

    /**
     * Returns false, so callers polling readiness never see a full-screen video as ready.
     */
    public static boolean MADIsFullVideoReady() {return false;}

    public static boolean MADIsFullVideoLoading() {return false;}

    public void InitCSJBannerExpress(String Msg,int width,int height,int angle){}

    public void ShowCSJRewardVideo(){}

    public void ShowCSJBanner(float x,float y){}

    public boolean moveCSJBannerY(float y) { return false;}

    public void HideCSJBanner(){}

    public void ReqNextCSJBanner(float x,float y){}

    public void InitGDTBannerExpress(String Msg){}

    public void ShowGDTRewardVideo(){}

    public void ShowGDTBanner(float x,float y){}

    public boolean moveGDTBannerY(float y) { return false;}

    public void HideGDTBanner(){}

    public void ReqNextGDTBanner(){}

    public void InitCSJInteractionExpress(String Msg,float x,float y){}

    public void ShowCSJInteractionExpress(){}
    public void ReloadCSJInteractionExpress(){}

    public void InitGDTInteractionExpress(String Msg){}

    public void ShowGDTInteractionExpress(){}
    public void ReloadGDTInteractionExpress(){}

    public void InitCSJFeed(String Msg,int slotid){}

    public void LoadCSJFeed(){}

    public void ShowCSJFeed(float width,float height){}

    public void HideCSJFeed(){}

    public void InitGDTFeed(String Msg,int slotid){}

    public void LoadGDTFeed(){}

    public void ShowGDTFeed(float width,float height){}

    public void HideGDTFeed(){}

    public void MADInitVideo(int orientation, String appID, int width){}

    public static void MADVideoCheckSwitch(boolean value, boolean isInit){}

    public void MADLoadVideo(String msg, String param) {}

    public void MADShowVideo(String param){}

    /**
     * Returns false, so any Unity loop waiting for a video to become ready keeps waiting or takes
     * its not-ready path.
     */
    public boolean MADIsVideoReady() {return false;}

    public boolean MADIsVideoLoading() {return false;}

    public void MADInitInterAd(int orientation, String appID, int width){}

    public void MADLoadInter() {}

    public void MADShowInter() {}
    public boolean MADIsInterReady() { return false;}

    public boolean MADIsInterLoading() { return false;}

    public void MADInitBanner(int orientation, String appID, int width){}

    public void MADLoadBanner() {}
    public void MADShowBanner(int pos){}

    public void MADReshowBanner(){}
    public boolean MADBannerIsReady() { return false;}

    public boolean MADBannerLoading() { return false;}

    public void MADHideBanner(){}
    public void MADRemoveBanner() {}

    public void MADInitFeed(int orientation, String appID, int width){}

    public void MADLoadFeed() {}
    public void MADShowFeed(int pos){}
    public boolean MADIsFeedReady() { return false;}
    /**
     * Returns 0 for the feed height, and MADFeedGetWidth also returns 0, so layout code sizing
     * around the feed gets an empty area.
     */
    public float MADFeedGetHeight() { return 0;}

    public float MADFeedGetWidth() { return 0;}

    public boolean MADIsFeedLoading() {return false;}

    public void MADRemoveFeed() {}

    public void OnRegister(){}

    public  void LoadKSVideo(String versionID){}
    public  void ShowKSVideo(){}

    public void SendCheckRequest(String sessionId, String data){}

    public void SetPostUrl(String url, int iType){}

    public void preloadAD(int number, int adType){}

    public void ShowSplashAd() {}

    public void GetQueryID(){}
}
