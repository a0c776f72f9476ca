/*
 * Picks one AnalyticsApi implementation at run time from a name read through MetadataHelper, loads
 * it by reflection and forwards activation, start, register and pay events to it. init must run
 * first because it sets adApi and the isInit flag. Every event method returns without doing
 * anything while isInit is false. The instance is a lazily created singleton shared by all
 * callers.
 */
package com.callaren.common.plugin.adstatistics;

import android.app.Activity;
import android.text.TextUtils;

import com.callaren.common.api.AnalyticsApi;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrLogger;

/**
 * 广告的抽象
 */
public class CommonMrAdSdk {

    private static final String ADTENCENTSDK = "AdTencentSDK";
    private static final String MRGDTACTIONSDK = "MrGDTActionSDK";

    private static CommonMrAdSdk SINGLETON = null;
    /**
     * False until init succeeds; it guards every forwarding method so that a null adApi is never
     * called.
     */
    private boolean isInit;
    private AnalyticsApi adApi;

    public static CommonMrAdSdk getInstance() {
        if (SINGLETON == null) {
            synchronized (CommonMrAdSdk.class) {
                if (SINGLETON == null) {
                    SINGLETON = new CommonMrAdSdk();
                }
            }
        }
        return SINGLETON;
    }

    private CommonMrAdSdk() {}

    public void init(Activity activity) {

        String sdkName = MetadataHelper.getMrAdSdkName(activity);

        // A missing or empty configured name disables all ad events instead of failing.
        if(TextUtils.isEmpty(sdkName)) {
            isInit = false;
            return;
        }

        adApi = getAdApi(sdkName);

        // Null when the class is missing or cannot be instantiated; isInit is reset to false, so a
        // failed re-init also turns forwarding off.
        if(adApi == null) {
            isInit = false;

        } else {
            adApi.init(activity);
            isInit = true;
        }
    }

    public void activateApp(Activity activity) {
        if (!isInit) return;
        adApi.activateApp(activity);
    }

    public void startApp(Activity activity) {
        if (!isInit) return;
        adApi.startApp(activity);
    }

    public void registerEvent(Activity activity) {
        if (!isInit) return;
        adApi.registerEvent(activity);
    }

    public void payEvent(Activity activity) {
        if (!isInit) return;
        adApi.payEvent(activity);
    }

    /**
     * 根据当前渠道获取广告SDK
     *
     * @param channelName MrAdSdkName
     * @param <T>         继承于 {@link AnalyticsApi} 的AD API
     * @return 实例化的某AD SDK
     */
    @SuppressWarnings("unchecked")
    private <T extends AnalyticsApi> T getAdApi(String channelName) {

        T adApi = null;
        // The metadata value is a simple class name in this package. For example, "AdTencentSDK"
        // loads com.callaren.common.plugin.adstatistics.AdTencentSDK.
        String className = "com.callaren.common.plugin.adstatistics." + channelName;
        Class<?> clazz = null;

        // Each checked reflection failure is only logged, so the method returns null instead of
        // throwing.
        try {
            clazz = Class.forName(className);
            adApi = (T) clazz.newInstance();

        } catch (ClassNotFoundException e) {
            MrLogger.d(e.getMessage());
        } catch (IllegalAccessException e) {
            MrLogger.d(e.getMessage());
        } catch (InstantiationException e) {
            MrLogger.d(e.getMessage());
        }

        if(clazz == null) {
            return null;
        }

        return adApi;
    }
}
