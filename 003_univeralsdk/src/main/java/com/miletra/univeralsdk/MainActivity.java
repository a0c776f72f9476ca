/*
 * Hosts the Unity player inside this app's own layout and relays each activity lifecycle callback
 * to H2EngineSDK. Some callbacks forward before the super call and some after. The static
 * isForeground flag is true from onResume until onStop. Each resume re-checks both storage
 * permissions and, if either is missing, shows a dialog. That dialog either opens the app's
 * settings page or finishes the activity.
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
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity";
    // The storage permission dialog, so a resume while it still shows adds no second one.
    private AlertDialog m_PermissionDialog;

    /**
     * Static, so other code can read it without holding this activity.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        LogUtil.init(MainActivity.this, true);
        setContentView(R.layout.activity_main);
        FrameLayout flFramLayout = (FrameLayout)findViewById(R.id.unity_view);
        // mUnityPlayer is created by the superclass onCreate, so its view can only be attached
        // after that call. It is added into the layout's unity_view container.
        flFramLayout.addView(mUnityPlayer.getView());

        // The platform SDK is started after the Unity view is in place.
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
        // The platform SDK sees activity results before the Unity superclass does.
        H2EngineSDK.onActivityResult(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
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
        // Runs on every resume, including the return from the settings page, so the prompt comes
        // back until both permissions are granted. The null or isShowing check prevents a second
        // dialog over one still on screen.
        if ((m_PermissionDialog == null || !m_PermissionDialog.isShowing()) && (PermissionChecker.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Process.myPid(), Process.myUid(), this.getPackageName()) != PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                android.os.Process.myPid(), android.os.Process.myUid(), this.getPackageName()) != PackageManager.PERMISSION_GRANTED)){
            // Not cancelable, so the only ways out are going to settings or finishing the
            // activity.
            m_PermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("应用没有存储读取权限,点击确定至设置中开启,否则无法继续游戏.")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Marks that the user was sent to settings before the settings page
                            // opens.
                            UniversalUtil.hasGoToSetting = true;
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                            startActivity(intent);
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainActivity.this.finish();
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
