/*
 * Hosts the Unity player. onCreate inflates the layout, applies NotchPhoneUtil's notch handling to
 * the main container by device brand, adds the Unity view and then starts the SDK through
 * H2EngineSDK. Every lifecycle callback is forwarded to the matching static H2EngineSDK hook. On
 * each resume the activity also checks both storage permissions; if either is missing, a dialog
 * blocks the game and leads to the app's settings page or closes the activity.
 */
package com.miletra.univeralsdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayerActivity;
import com.xiaoniu.enter.XNSDK;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity";
    /**
     * Static, so it can be read without an instance. It is true from onResume until onStop.
     */
    public static boolean isForeground = false;
    /**
     * Chosen once in onCreate and reused on every configuration change. isNotch stays false unless
     * one of the brand checks sets it.
     */
    private boolean isNotch = false;
    private RelativeLayout m_MainContainer;
    // The storage permission dialog, so a resume while it still shows adds no second one.
    private AlertDialog m_PermissionDialog;
    /**
     * 1, 3 or 4 for the three brand branches that detect a notch, and 0 for any other brand.
     */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        LogUtil.init(this, true);
        setContentView(R.layout.activity_main);
        m_MainContainer = findViewById(R.id.main_container);
        //适配刘海全面屏
        String deviceBrand = NotchPhoneUtil.getDeviceBrand();
        // The brand is upper-cased and matched by substring, so any casing matches. The branch
        // that does nothing leaves isNotch false and mType 0.
        if (deviceBrand.toUpperCase().contains("VIVO")) {
            isNotch = NotchPhoneUtil.HasNotchVivo(this);
            mType = 1;
        } else if (deviceBrand.toUpperCase().contains("HUAWEI") ||
                deviceBrand.toUpperCase().contains("HONOR")) {
            // 华为/荣耀 不做刘海处理
        } else if (deviceBrand.toUpperCase().contains("OPPO")) {
            isNotch = NotchPhoneUtil.HasNotchOPPO(this);
            mType = 3;
        } else if (deviceBrand.toUpperCase().contains("XIAOMI")) {
            isNotch = NotchPhoneUtil.HasNotchXiaoMi();
            mType = 4;
        }
        // Applied before the Unity view is added, and applied again in onConfigurationChanged with
        // the same stored values.
        NotchPhoneUtil.onConfigurationChanged(this, isNotch, mType, m_MainContainer);
        FrameLayout unityContainer = findViewById(R.id.unity_view);
        // mUnityPlayer is created by super.onCreate, so its view can be added only after that
        // call.
        unityContainer.addView(mUnityPlayer.getView());

        // XNSDK init starts last, after the layout and the Unity view are in place.
        H2EngineSDK.onCreate(this, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // XNSDK receives only the request code, not the permissions or grant results.
        XNSDK.getInstance().onRequestPermissionsResult(requestCode);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        H2EngineSDK.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        H2EngineSDK.onNewIntent(this, intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK hook sees the result before the base activity does.
        H2EngineSDK.onActivityResult(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NotchPhoneUtil.onConfigurationChanged(this, isNotch, mType, m_MainContainer);
        H2EngineSDK.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        H2EngineSDK.onStart(this);
        super.onStart();
    }
    @Override
    protected void onStop() {
        isForeground = false;
        H2EngineSDK.onStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        H2EngineSDK.onResume(this);
        super.onResume();
        // 判断APP是否有存储读取权限
        if ((m_PermissionDialog == null || !m_PermissionDialog.isShowing()) && (
                PermissionChecker.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid(), getPackageName()) != PermissionChecker.PERMISSION_GRANTED ||
                        PermissionChecker.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Process.myPid(), Process.myUid(), getPackageName()) != PermissionChecker.PERMISSION_GRANTED
        )) {
            // Because this runs on every resume, coming back from the settings screen with either
            // permission still missing shows the dialog again.
            m_PermissionDialog = new AlertDialog.Builder(this).setMessage(
                    "应用没有存储读取权限,点击确定至设置中开启,否则无法继续游戏."
            ).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Recorded in UniversalUtil before the app details screen is opened.
                    UniversalUtil.hasGoToSetting = true;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package URI makes the settings screen open this app's own details page.
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Refusing closes the activity. The dialog is not cancelable, so these two
                    // buttons are the only ways out of it.
                    finish();
                }
            }).show();
        }

    }

    @Override
    protected void onPause() {
        H2EngineSDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        H2EngineSDK.onDestroy(this);
        super.onDestroy();
    }



    @Override
    protected void onRestart() {
        H2EngineSDK.onRestart(this);
        super.onRestart();
    }

}
