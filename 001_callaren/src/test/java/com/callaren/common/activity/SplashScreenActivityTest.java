/*
 * Checks that SplashScreenActivity fails to start when its manifest entry carries no meta-data.
 */
package com.callaren.common.activity;

import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void forgetEarlierSplash() throws Exception {
        // Resets the private static mActivity by reflection, so an activity recorded by an earlier
        // test does not carry over.
        Field recorded = SplashScreenActivity.class.getDeclaredField("mActivity");
        recorded.setAccessible(true);
        recorded.set(null, null);
    }

    @Test
    public void splashWithoutTheMainMetaDataStops() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class), PackageManager.GET_META_DATA);
        // Dropping metaData and re-registering the info through the shadow package manager makes
        // setup run without it; any RuntimeException passes.
        info.metaData = null;
        shadowOf(pm).addOrUpdateActivity(info);
        assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(SplashScreenActivity.class).setup());
    }
}
