/*
 * Shows the splash layout, reads the real main activity's class name from this activity's own
 * manifest meta-data, and initializes the CommonMrSdk singleton with this activity. It forwards
 * every incoming intent to the SDK, whether from the launch or from onNewIntent. After a 3000 ms
 * delay it starts the named activity and finishes itself. The static mActivity is set once startup
 * succeeds and cleared at handoff, so other instances created in between are turned away.
 */
package com.callaren.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.callaren.common.CommonMrSdk;
import com.callaren.sdk.utils.ResourceUtil;

public class SplashScreenActivity extends Activity {
    private static final String LOG_TAG = "MR SplashActivity";
    private String mMainActivity;
    private static Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResourceUtil.getLayoutIdentifier(this, "mr_splash_layout"));

        try {
            // GET_META_DATA is required for metaData to be filled in. The lookup uses this
            // activity's own component, so the key must sit on this activity's manifest entry. A
            // NameNotFoundException is only printed, which leaves mMainActivity null and ends in
            // the exception below.
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                mMainActivity = ai.metaData.getString("com.callaren.common.main");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without the com.callaren.common.main meta-data there is nothing to launch, so startup stops
        // here.
        if (mMainActivity == null) {
            throw new RuntimeException("Fail to get the main activity meta data");
        }

        // mActivity is static, so a second instance created while one is recorded (until its
        // handoff) only forwards its intent to the SDK and closes, skipping SDK onCreate.
        if (null != mActivity && !mActivity.equals(this)) {
            Log.d(LOG_TAG, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            CommonMrSdk.getInstance().handleIntent(getIntent(), this);
            finish();
            return;
        }

        // SDK onCreate runs before the launch intent is forwarded. mActivity is recorded only
        // after both, so the duplicate check above applies only once this instance has started the
        // SDK.
        CommonMrSdk.getInstance().onCreate(this);
        CommonMrSdk.getInstance().handleIntent(getIntent(), this);
        mActivity = SplashScreenActivity.this;
        // A no-argument Handler binds to the current thread's Looper, the main thread in onCreate,
        // so the handoff runs on the UI thread 3 seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startRealMainAndKillSelf();
            }
        }, 3000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents delivered to this existing instance are forwarded to the SDK as well, without
        // repeating SDK onCreate or the delayed handoff.
        Log.e(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);
        CommonMrSdk.getInstance().handleIntent(intent, this);
    }

    /**
     * Back is swallowed, so the user cannot leave the splash before the handoff.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * An unknown class name throws instead of leaving the app stuck on the splash. mActivity is
     * cleared before finish(), so a later launch counts as fresh rather than as a duplicate.
     */
    private void startRealMainAndKillSelf() {
        Intent intent = new Intent();
        try {
            intent.setClass(getApplicationContext(), Class.forName(mMainActivity));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Fail to get the main activity of the game " + mMainActivity);
        }
        mActivity = null;
        finish();
    }
}
