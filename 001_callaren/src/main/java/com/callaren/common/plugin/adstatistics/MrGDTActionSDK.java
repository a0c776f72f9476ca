/*
 * Reports app lifecycle and business events to the GDTAction library. init must run before the
 * others so the library has the user action set id and secret key, both read through
 * MetadataHelper. Activation and start are sent as the same START_APP action and differ only in
 * their audience_type value. Registration is a bare REGISTER action, and payment is a PURCHASE
 * action carrying the device id when the phone-state permission is granted.
 */
package com.callaren.common.plugin.adstatistics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.callaren.common.api.AnalyticsApi;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrLogger;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class MrGDTActionSDK implements AnalyticsApi {

    @Override
    public void init(Activity activity) {
        MrLogger.d("MrGDTActionSDK init is called");
        GDTAction.init(activity, MetadataHelper.getGDTUserActionSetID(activity),
                MetadataHelper.getGDTAppSecretKey(activity));
    }

    @Override
    public void activateApp(Activity activity) {
        MrLogger.d("MrGDTActionSDK activateApp is called");
        try {
            JSONObject actionParam = new JSONObject();
            // 激活 -> audience_type=0
            actionParam.put("audience_type", 0);
            // Same action name as startApp; the receiver tells the two apart only by
            // audience_type.
            GDTAction.logAction("START_APP", actionParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startApp(Activity activity) {
        MrLogger.d("MrGDTActionSDK startApp is called");
        try {
            JSONObject actionParam = new JSONObject();
            // 启动 -> audience_type=1
            actionParam.put("audience_type", 1);
            GDTAction.logAction("START_APP", actionParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerEvent(Activity activity) {
        MrLogger.d("MrGDTActionSDK registerEvent is called");
        GDTAction.logAction("REGISTER");
    }

    @Override
    public void payEvent(Activity activity) {
        MrLogger.d("MrGDTActionSDK payEvent is called");
        try {
            JSONObject actionParam = new JSONObject();
            // 支持android设置获取权限动态获取
            String uniqueId = "";
            // Without READ_PHONE_STATE the id stays the empty string, so the purchase is still
            // logged, just with an empty outer_action_id.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                uniqueId = telephonyManager.getDeviceId();
            }
            actionParam.put("outer_action_id", uniqueId);

            MrLogger.d("imei: " + uniqueId);
            GDTAction.logAction("PURCHASE", actionParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
