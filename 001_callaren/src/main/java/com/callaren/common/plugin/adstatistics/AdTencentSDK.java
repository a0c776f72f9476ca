/*
 * Adapts the AnalyticsApi calls to the GDTTracker library. Init and activation go to its init and
 * activateApp, while register and pay are sent as named events through logEvent. Each call passes
 * the application context rather than the Activity itself, and startApp only writes a log message.
 */
package com.callaren.common.plugin.adstatistics;

import android.app.Activity;

import com.callaren.common.api.AnalyticsApi;
import com.callaren.sdk.utils.MrLogger;
import com.qq.e.track.GDTTracker;

public class AdTencentSDK implements AnalyticsApi {

    @Override
    public void init(Activity activity) {
        // Reached through CommonMrAdSdk.init once this class has been loaded by its simple name;
        // the second argument is a fixed platform label.
        GDTTracker.init(activity.getApplicationContext(), "ANDROID");
        MrLogger.d("AdTencentSDK init is called");
    }

    @Override
    public void activateApp(Activity activity) {
        GDTTracker.activateApp(activity.getApplicationContext());
        MrLogger.d("AdTencentSDK activateApp is called");
    }

    @Override
    public void startApp(Activity activity) {
        // 广点通SDK，不记录启动
        MrLogger.d("AdTencentSDK startApp is called, but It do nothing");
    }

    @Override
    public void registerEvent(Activity activity) {
        GDTTracker.logEvent(activity.getApplicationContext(), "MOBILEAPP_REGISTER");
        MrLogger.d("AdTencentSDK registerEvent is called");
    }

    @Override
    public void payEvent(Activity activity) {
        GDTTracker.logEvent(activity.getApplicationContext(), "MOBILEAPP_COST");
        MrLogger.d("AdTencentSDK payEvent is called");
    }
}
