/*
 * Hosts the Unity player inside the unity_view frame of activity_main and forwards each lifecycle
 * callback to H2EngineSDK. On every resume it checks storage read and write permission. If either
 * is missing, it shows a dialog that cannot be cancelled: one button opens this app's system
 * settings page, the other finishes the activity. The public static isForeground flag tracks
 * whether the activity is between onResume and onStop.
 */
package com.miletra.univeralsdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity";
    // The storage permission dialog, so a resume while it still shows adds no second one.
    private AlertDialog m_PermissionDialog;
    /**
     * Set true in onResume and false in onStop; it starts false before the first resume.
     */
    public static boolean isForeground=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG,"onCreate");
        LogUtil.init(this,true);
        setContentView(R.layout.activity_main);
        //unity上加载widget
        ( (FrameLayout) findViewById( R.id.unity_view ) ).addView( mUnityPlayer.getView() );
        //初始化H2EngineSDK
        H2EngineSDK.onCreate(this,savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        H2EngineSDK.onNewIntent(this,intent);
        LogUtil.i(TAG,"onNewIntent");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        H2EngineSDK.onActivityResult(requestCode, resultCode, data,this);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        H2EngineSDK.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        LogUtil.i(TAG,"onConfigurationChanged");
    }

    @Override
    protected void onStart() {
        H2EngineSDK.onStart(this);
        super.onStart();
        LogUtil.i(TAG,"onStart");
    }

    @Override
    protected void onStop() {
        isForeground=false;
        H2EngineSDK.onStop(this);
        super.onStop();
        LogUtil.i(TAG,"onStop");
    }

    @Override
    protected void onResume() {
        isForeground=true;
        H2EngineSDK.onResume(this);
        super.onResume();
        LogUtil.i(TAG,"onResume");
        // 获取不到权限弹出dialog去获取权限
        if((m_PermissionDialog == null || !m_PermissionDialog.isShowing()) && (PermissionChecker.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, android.os.Process.myPid(), android.os.Process.myUid(), getPackageName())!=PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, android.os.Process.myPid(), android.os.Process.myUid(), getPackageName())!=PackageManager.PERMISSION_GRANTED)){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            m_PermissionDialog = builder.setMessage("应用没有存储读取权限,点击确定至设置中开启,否则无法继续游戏.")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Records in UniversalUtil that the user was sent to settings, before
                            // the settings screen opens.
                            UniversalUtil.hasGoToSetting=true;
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The package-scheme URI points the details screen at this app.
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Refusing finishes the activity, which leads through onDestroy to
                    // H2EngineSDK.onDestroy.
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onPause() {
        H2EngineSDK.onPause(this);
        super.onPause();
        LogUtil.i(TAG,"onPause");
    }

    @Override
    protected void onDestroy() {
        H2EngineSDK.onDestroy(this);
        super.onDestroy();
        LogUtil.i(TAG,"onDestroy");
    }

    @Override
    protected void onRestart() {
        H2EngineSDK.onRestart(this);
        super.onRestart();
        LogUtil.i(TAG,"onRestart");
    }
}
