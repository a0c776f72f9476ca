/*
 * Hosts the Unity player inside a native layout and forwards its lifecycle, intent, focus, result
 * and configuration callbacks to H2EngineSDK. In onCreate it detects a screen notch once for a few
 * device brands, keeps the result in isNotch and mType, and reapplies it through NotchPhoneUtil on
 * each configuration change. Each resume re-checks storage read and write permission and, while
 * either is missing, shows a blocking dialog that opens the app settings page or finishes the
 * activity. The back key goes to the exit helper, which either finishes the activity or has Unity
 * show its own exit screen.
 */
package com.miletra.univeralsdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity";
    /**
     * Public and static; true from onResume until onStop, so a paused activity that is still
     * started counts as foreground.
     */
    public static boolean isForeground = false;
    /**
     * Set once in onCreate; stays false for brands that are not checked, and for the brand branch
     * that does nothing.
     */
    private boolean isNotch = false;
    /**
     * Brand code handed to NotchPhoneUtil with isNotch; remains 0 unless one of the three
     * detecting branches ran.
     */
    private int mType;
    private RelativeLayout m_MainContainer;
    // The storage permission dialog, so a resume while it still shows adds no second one.
    private AlertDialog m_PermissionDialog;

    public static final int SHOW_TENCENT_LOGIN = 0;
    public static final int HIDE_TENCENT_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init Log
        LogUtil.init(this, true);

        setContentView(R.layout.activity_main);
        m_MainContainer = (RelativeLayout) findViewById(R.id.main_container);

        // Brands are matched upper-cased with contains, so casing and extra text don't matter, and
        // the first matching branch wins.
        String _brand = NotchPhoneUtil.getDeviceBrand();
        if (_brand.toUpperCase().contains("VIVO")) {
            isNotch = NotchPhoneUtil.HasNotchVivo(this);
            mType = 1;
        } else if (_brand.toUpperCase().contains("HUAWEI") || _brand.toUpperCase().contains("HONOR")) {
            // 华为/荣耀不做刘海屏检测
        } else if (_brand.toUpperCase().contains("OPPO")) {
            isNotch = NotchPhoneUtil.HasNotchOPPO(this);
            mType = 3;
        } else if (_brand.toUpperCase().contains("XIAOMI")) {
            isNotch = NotchPhoneUtil.HasNotchXiaoMi();
            mType = 4;
        }
        // The same call runs again in onConfigurationChanged with these stored values, so
        // detection happens once per activity instance.
        NotchPhoneUtil.onConfigurationChanged(this, isNotch, mType, m_MainContainer);

        // 获取UnityView, 并添加到原来布局
        FrameLayout _frameLayout = (FrameLayout) findViewById(R.id.unity_view);
        // The Unity player's view is placed inside the layout's unity_view frame, so the rest of
        // activity_main lays out around it.
        View unityView = this.mUnityPlayer.getView();
        _frameLayout.addView(unityView);

        H2EngineSDK.onCreate(this, savedInstanceState);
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
        H2EngineSDK.onActivityResult(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reuses the notch state found in onCreate; nothing is re-detected here.
        NotchPhoneUtil.onConfigurationChanged(this, isNotch, mType, m_MainContainer);
        H2EngineSDK.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        LogUtil.i(TAG, "onStart");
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
        // The storage check below runs on every resume, including the return from the settings
        // page; a new dialog is built only if none is showing and at least one of the two
        // permissions is not granted.
        super.onResume();

        // 检测权限
        if ((m_PermissionDialog == null || !m_PermissionDialog.isShowing()) && (PermissionChecker.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) != PermissionChecker.PERMISSION_GRANTED)) {
            // 显示 dialog, 让用户确认去开启
            m_PermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("应用没有存储读取权限,点击确定至设置中开启,否则无法继续游戏.")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // This static flag is what
                            // UniversalUtil.CheckWriteAndReadExternalStorage reads to restart the
                            // process once it finds the permission granted.
                            UniversalUtil.hasGoToSetting = true;
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The dialog can't be cancelled, so refusing is the only other way out
                            // and it closes the activity.
                            finish();
                        }
                    })
                    .show();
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // onSDKExit(true) finishes the activity and false leaves it running; onNoExiterProvide
            // instead sends the ExitGame code to Unity through the JSON bridge.
            SFOnlineHelper.exit(MainActivity.this, new SFOnlineExitListener() {
                @Override
                public void onSDKExit(boolean b) {
                    if (b) {
                        finish();
                    }
                }

                @Override
                public void onNoExiterProvide() {
                    // 通知Unity弹出退出界面
                    LogUtil.i(TAG, "SDK不支持, 主动调用游戏中...");
                    final HashMap<String, Object> _msg = new HashMap<String, Object>();
                    _msg.put("code", CodeA2U.ExitGame);
                    UniversalUtil.sendMessageToUnity(_msg);
                }
            });
        }
        // Every key, the back key included, still reaches the superclass after the exit helper has
        // been asked.
        return super.onKeyDown(keyCode, keyEvent);
    }
}
