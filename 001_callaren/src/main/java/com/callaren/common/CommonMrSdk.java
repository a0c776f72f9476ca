/*
 * Gives the game one entry point that forwards lifecycle, login, logout and role calls to a single
 * MrGameSdk and adds ad and Mob analytics events around them. Payment runs in three steps: pay
 * starts a server order through PayViewModel with a ThirdPayPresent. thirdPay hands an order to
 * the channel SDK and, on channel success, queries the server through PayStatusViewModel with a
 * PayStatusPresent. payByStatus turns a status into the game's callback. The shared state is the
 * singleton, the user id cached in DataCacheHandler at login and later read for role and pay
 * events, and the activation flag in SharedPreferences.
 */
package com.callaren.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callaren.common.config.ApiEndpoints;
import com.callaren.common.entity.request.NoticeRequest;
import com.callaren.common.entity.request.PayRequest;
import com.callaren.common.entity.request.PayStatusRequest;
import com.callaren.common.entity.response.ThirdResponsePayData;
import com.callaren.common.impl.mrgame.MrGameSdk;
import com.callaren.common.plugin.adstatistics.CommonMrAdSdk;
import com.callaren.common.plugin.analytics.MobAnalytics;
import com.callaren.common.present.pay.PayStatusPresent;
import com.callaren.common.present.pay.ThirdPayPresent;
import com.callaren.common.viewmodel.GameBroadcastViewModel;
import com.callaren.common.viewmodel.PayStatusViewModel;
import com.callaren.common.viewmodel.PayViewModel;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏调用的SDK入口：渠道SDK（MrGameSdk）、广告和Mob统计、公告、下单和查询支付结果
 */
public class CommonMrSdk {

    /**
     * Created lazily by getInstance under the class lock, so concurrent first calls still build
     * only one instance.
     */
    private static CommonMrSdk SINGLETON = null;
    /**
     * The channel SDK; lifecycle, init, login, logout, role and channel-pay calls all go to this
     * one instance.
     */
    private MrGameSdk sdkApi = new MrGameSdk();

    /**
     * The outer test skips the lock once the instance exists. The inner test stops a thread that
     * waited on the lock from building a second instance.
     */
    public static CommonMrSdk getInstance() {
        if (SINGLETON == null) {
            synchronized (CommonMrSdk.class) {
                if (SINGLETON == null) {
                    SINGLETON = new CommonMrSdk();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private CommonMrSdk() {}

    /**
     * The ad and Mob plugins are set up before the channel SDK's onCreate, all with the same
     * activity.
     */
    public void onCreate(Activity activity) {
        CommonMrAdSdk.getInstance().init(activity);
        MobAnalytics.getInstance().init(activity);
        sdkApi.onCreate(activity);
    }

    /**
     * The activity argument is not used; only the intent reaches the channel SDK.
     */
    public void handleIntent(Intent intent, Activity activity) {
        sdkApi.handleIntent(intent);
    }

    /**
     * The activity argument is ignored here too; the request code, result code and data go to the
     * channel SDK unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        sdkApi.onActivityResult(requestCode, resultCode, data);
    }

    public void onRestart(Activity activity) {
        sdkApi.onRestart(activity);
    }

    public void onResume(Activity activity) {
        sdkApi.onResume(activity);
    }

    public void onPause(Activity activity) {
        sdkApi.onPause(activity);
    }

    public void onStop(Activity activity) {
        sdkApi.onStop(activity);
    }

    /**
     * 激活只在第一次启动时上报（本地标记 activateFlag），启动每次都上报；然后请求公告
     */
    public void init(Activity activity, MrInitEntity initEntity, MrCallback<Void> callback) {
        // Logging is switched first, so the later steps of init already log when debug is on.
        MrLogger.setDebug(initEntity.isDebug());
        // An empty stored flag means activation was never reported from this app's data. After
        // reporting, the flag is set to "1", so the ad and Mob activation events go out only while
        // it is empty.
        if (SharedPreferenceUtil.getString(activity, ApiEndpoints.activateFlag).isEmpty()) {
            CommonMrAdSdk.getInstance().activateApp(activity);
            MobAnalytics.getInstance().activateApp();
            SharedPreferenceUtil.putString(activity, ApiEndpoints.activateFlag, "1");
        }
        // Start is reported on every init call, unlike activation.
        CommonMrAdSdk.getInstance().startApp(activity);
        // 公告只显示对话框，不需要presenter
        new GameBroadcastViewModel(activity, null, new NoticeRequest(activity)).execute();
        // The game's init callback is handed to the channel SDK, so it reports only the channel
        // init, not the notice request started just before.
        sdkApi.init(activity, initEntity, callback);
    }

    public void registerLogout(Context context, MrCallback<Void> callback) {
        sdkApi.registerLogout(context, callback);
    }

    /**
     * Wraps the game's callback. On channel success it caches the uid and fires register events
     * only for a new user. It always fires a login event, shows the floating window and then
     * passes the data on. Failures pass straight through.
     */
    public void loginWithUI(final Activity activity, final MrCallback<ResponseLoginData> callback) {
        sdkApi.loginWithUI(activity, new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                //在内存中缓存用户id
                DataCacheHandler.setUserid(data.getUid());
                // The same map of uid and userType from the login response goes to both the
                // register and the login event.
                Map<String, String> mobInfo = new HashMap<>();
                mobInfo.put("uid", data.getUid());
                mobInfo.put("userType", data.getUserType());
                if (data.isNew()) {
                    CommonMrAdSdk.getInstance().registerEvent(activity);
                    MobAnalytics.getInstance().registerEvent(mobInfo);
                }
                MobAnalytics.getInstance().loginEvent(mobInfo);
                sdkApi.showFloatingWindow(activity);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(MrError error) {
                callback.onFail(error);
            }
        });
    }

    public void logOut(Context context, MrCallback<Void> callback) {
        sdkApi.logOut(context, callback);
    }

    /**
     * uid comes from the login cache, so it is null if no login has succeeded in this process.
     */
    private Map<String, String> roleInfo(MrRoleEntity role) {
        Map<String, String> mobInfo = new HashMap<>();
        mobInfo.put("uid", DataCacheHandler.getUserid());
        mobInfo.put("roleid", role.getRoleid());
        mobInfo.put("rolename", role.getRoleName());
        return mobInfo;
    }

    /**
     * The channel is told first; then Mob gets the uid, roleid and rolename.
     */
    public void sendRoleCreateData(Activity activity, MrRoleEntity role) {
        sdkApi.sendRoleCreateData(activity, role);
        MobAnalytics.getInstance().roleCreateEvent(roleInfo(role));
    }

    public void sendRoleLoginData(Activity activity, MrRoleEntity role) {
        sdkApi.sendRoleLoginData(activity, role);
        MobAnalytics.getInstance().roleLoginEvent(roleInfo(role));
    }

    /**
     * 先在服务器下单，成功后 thirdPay
     */
    public void pay(Activity activity, MrPayEntity payEntity, MrCallback<Void> callback) {
        // The presenter gets the activity, the entity and the game callback, and PayRequest builds
        // the order parameters from the same entity.
        new PayViewModel(new ThirdPayPresent(activity, payEntity, callback), new PayRequest(activity, payEntity)).execute();
    }

    /**
     * 订单交给渠道支付；渠道支付成功后向服务器查询支付结果
     */
    public void thirdPay(final Activity activity, final MrPayEntity payEntity, final MrCallback<Void> callback, ThirdResponsePayData payData) {
        // payData is only logged here; the channel pay uses payEntity.
        MrLogger.d("order cno: " + payData.getCno());
        sdkApi.pay(activity, payEntity, new MrCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Reached only after channel success. The status query's presenter receives the
                // game callback, so the game learns the outcome from the server check rather than
                // from the channel.
                new PayStatusViewModel(activity, new PayStatusPresent(activity, payEntity, callback),
                        new PayStatusRequest(activity, payEntity)).execute();
            }

            @Override
            public void onFail(MrError error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * status 1 为已支付
     */
    public void payByStatus(Activity activity, MrPayEntity payEntity, MrCallback<Void> callback, int status) {
        // Any other status fails with that status as the error code; for example, status 0 gives
        // MrError(0, ...) and no pay events.
        if (status != 1) {
            callback.onFail(new MrError(status, "支付未完成"));
            return;
        }
        // On a paid status, the ad and Mob pay events fire before the game's onSuccess(null).
        CommonMrAdSdk.getInstance().payEvent(activity);
        Map<String, String> mobInfo = new HashMap<>();
        mobInfo.put("uid", DataCacheHandler.getUserid());
        mobInfo.put("roleid", payEntity.getRoleid());
        // payType carries the entity's channel field.
        mobInfo.put("payType", payEntity.getChannel());
        MobAnalytics.getInstance().payEvent(mobInfo);
        callback.onSuccess(null);
    }
}
