/*
 * Shows the SDK splash on a white background; when it stops, it starts MainActivity and finishes
 * itself, so Back does not return here.
 */
package com.miletra.univeralsdk;

import android.content.Intent;

import com.belsanex.cn.ganga.helper.SFOnlineSplashActivity;

public class YJSplashActivity extends SFOnlineSplashActivity {

	@Override
	public int getBackgroundColor() {
		return android.graphics.Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		/*
		 * 闪屏播放完成之后的，游戏跳转方法
		 */
		Intent _intent = new Intent(this, MainActivity.class);
		startActivity(_intent);
		finish();
	}

}
