/*
 * Hosts the Unity player view inside the activity_main layout and forwards every lifecycle
 * callback to H2EngineSDK. On create it detects the device brand, records whether the screen has a
 * notch, and lays out the main container for it, reapplying that layout on each configuration
 * change. On every resume it checks the external storage read and write permissions and, if either
 * is missing, shows a dialog that leads to the app's settings page or closes the activity.
 * isForeground is true from onResume until onStop.
 */
package com.miletra.univeralsdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	private static final String TAG = "MainActivity";
	/**
	 * Static, so it reflects the most recent instance: set true at the start of onResume and false
	 * at the start of onStop.
	 */
	public static boolean isForeground = false;
    /**
     * Stays false when the brand matches none of the checks in onCreate, and mType then keeps its
     * default of 0.
     */
    private boolean isNotch = false;
    // 机型类型: 1 vivo, 2 华为, 3 OPPO, 4 小米
    private int mType;

    private RelativeLayout m_MainContainer;
    // The storage permission dialog, so a resume while it still shows adds no second one.
    private AlertDialog m_PermissionDialog;

	/*
	 * (non-Javadoc)
	 * @see com.unity3d.player.UnityPlayerActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate");
		LogUtil.init(this, true);
        setContentView(R.layout.activity_main);
        //获取布局文件最外层的主框架
        m_MainContainer = (RelativeLayout)findViewById(R.id.main_container);
        //获取手机品牌
        String _brand = NotchPhoneUtil.getDeviceBrand();
        // Brand matching is a case-sensitive substring test, and only the first matching branch
        // sets isNotch and mType.
        if(_brand.indexOf("vivo") >= 0) {
            //获取刘海属性
            isNotch = NotchPhoneUtil.HasNotchVivo(this);
            mType = 1;
        }
        else if(_brand.indexOf("HUAWEI") >= 0) {
            isNotch = NotchPhoneUtil.HasNotchVivo(this);
            mType = 2;
        } else if(_brand.indexOf("OPPO") >= 0) {
            isNotch = NotchPhoneUtil.HasNotchVivo(this);
            mType = 3;
        } else if(_brand.indexOf("Xiaomi") >= 0) {
            isNotch = NotchPhoneUtil.HasNotchVivo(this);
            mType = 4;
        }
        //处理横竖屏状态
        NotchPhoneUtil.onConfigurationChanged(this, isNotch, mType, m_MainContainer);
        //获取unity视图
        FrameLayout _frameLayout = (FrameLayout)findViewById(R.id.unity_view);
        // mUnityPlayer is inherited from UnityPlayerActivity; its view goes into the unity_view
        // frame so it sits inside the notch-adjusted container.
        View unityView = mUnityPlayer.getView();
        //将unity视图添加到整个框架中
        _frameLayout.addView(unityView);

		// Called after the layout and Unity view are in place, so the SDK starts with the player
		// already attached.
		H2EngineSDK.onCreate(this, savedInstanceState);


	}
	
	/** {@inheritDoc} */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		H2EngineSDK.onWindowFocusChanged(hasFocus);
	}
	/** {@inheritDoc} */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		H2EngineSDK.onNewIntent(this, intent);
	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// The SDK sees the result before the superclass does.
		H2EngineSDK.onActivityResult(requestCode, responseCode, data, this);
		super.onActivityResult(requestCode, responseCode, data);
	}

	/** {@inheritDoc} */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        // Reuses the isNotch and mType values from onCreate, since the device brand does not
        // change while the app runs.
        NotchPhoneUtil.onConfigurationChanged(this, isNotch, mType, m_MainContainer);
		H2EngineSDK.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	/** {@inheritDoc} */
	@Override
	protected void onStart() {
		// As in stop, pause, destroy and restart, the SDK hook runs before the superclass call.
		H2EngineSDK.onStart(this);
		super.onStart();
	}

	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		isForeground = false;
		H2EngineSDK.onStop(this);
		super.onStop();
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		// Set before the SDK hook, so code running during resume already sees the activity as in
		// the foreground.
		isForeground = true;
		H2EngineSDK.onResume(this);
		super.onResume();
		// A dialog appears only if none is already showing and either storage permission is
		// missing; for example, coming back from settings with only read granted shows it again
		// because write is still denied.
		if ((m_PermissionDialog == null || !m_PermissionDialog.isShowing()) && (PermissionChecker.checkPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.os.Process.myPid(),android.os.Process.myUid(),this.getPackageName()) != PermissionChecker.PERMISSION_GRANTED ||
				PermissionChecker.checkPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE,
						android.os.Process.myPid(),android.os.Process.myUid(),this.getPackageName()) != PermissionChecker.PERMISSION_GRANTED
				))
		{
			// Not cancelable, so only the two buttons can close it.
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
					.setMessage("应用没有存储读取权限,点击确定至设置中开启,否则无法继续游戏.")
					.setCancelable(false)
					.setPositiveButton("确定", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// The flag is set before leaving for the settings screen.
							UniversalUtil.hasGoToSetting = true;
							Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    						// The package URI opens the details page for this app specifically.
    						Uri uri = Uri.fromParts("package", getPackageName(), null);
							localIntent.setData(uri);
							startActivity(localIntent);
						}
					})
					.setNegativeButton("拒绝", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Refusing closes the activity instead of letting the game continue
							// without storage access.
							finish();
						}
					});
			// Keeping the shown dialog lets the check above skip adding a second one on a later
			// resume.
			m_PermissionDialog = alert.show();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		H2EngineSDK.onPause(this);
		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		H2EngineSDK.onDestroy(this);
		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	protected void onRestart() {
		H2EngineSDK.onRestart(this);
		super.onRestart();
	}

}
