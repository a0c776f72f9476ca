package com.callaren.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void forgetEarlierSplash() throws Exception {
        Field _recorded = SplashScreenActivity.class.getDeclaredField("mActivity");
        _recorded.setAccessible(true);
        _recorded.set(null, null);
    }

    @Test
    public void splashStartsTheSdkAndHandsOverAfterThreeSeconds() {
        SplashScreenActivity _splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) _splash.findViewById(android.R.id.content)).getChildCount());
        assertFalse(ShadowLog.getLogsForTag("GDTAction").isEmpty());
        _splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(_splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent _next = shadowOf(_splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), _next.getComponent().getClassName());
        assertTrue(_splash.isFinishing());
    }

    @Test
    public void splashWithoutTheMainMetaDataStops() throws Exception {
        PackageManager _pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo _info = _pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class), PackageManager.GET_META_DATA);
        _info.metaData = null;
        shadowOf(_pm).addOrUpdateActivity(_info);
        assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(SplashScreenActivity.class).setup());
    }
}
