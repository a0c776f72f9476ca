/*
 * Declares analytics hooks, each taking the current Activity: init, activation, app start,
 * registration and payment events.
 */
package com.callaren.common.api;

import android.app.Activity;

/**
 * 数据统计的api接口
 *
 */
public interface AnalyticsApi {

    void init(Activity activity);
    void activateApp(Activity activity);
    void startApp(Activity activity);
    void registerEvent(Activity activity);
    void payEvent(Activity activity);
}
