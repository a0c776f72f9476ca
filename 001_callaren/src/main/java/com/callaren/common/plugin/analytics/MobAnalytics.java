/*
 * Singleton wrapper around the Mob analytics SDK that reports app activation, registration, login,
 * role and payment events. init must run first: it starts MobSDK and sets enabled only when the
 * metadata flag equals "True". Every tracking method checks that flag, so calls made before init,
 * or while the flag is off, only log. Each event method reads its values from a string map using
 * fixed keys, and it logs the call whether or not anything was tracked.
 */
package com.callaren.common.plugin.analytics;

import android.app.Activity;

import com.mob.MobSDK;
import com.mob.analysdk.AnalySDK;
import com.mob.game.GameUserEvent;
import com.mob.game.PayEvent;
import com.mob.game.RoleEvent;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrLogger;

import java.util.Map;

/**
 * Mob数据统计
 */

public class MobAnalytics {

    private static final String ACTIVATE_APP_EVENT = "activate_app";

    /**
     * Lazily created by getInstance; the second null check inside the lock stops two threads that
     * both passed the first check from building two instances.
     */
    private static MobAnalytics instance = null;
    /**
     * False until init sees the flag, and nothing in this class sets it back to false.
     */
    private boolean enabled;

    public static MobAnalytics getInstance() {
        if (instance == null) {
            synchronized(MobAnalytics.class) {
                if (instance == null) {
                    instance = new MobAnalytics();
                }
            }
        }
        return instance;
    }

    private MobAnalytics() { }


    // 初始化方法
    public void init(Activity activity) {
        // The comparison is case-sensitive, so "true" or "TRUE" leave analytics off.
        if(MetadataHelper.isMobAnalySdkEnable(activity).equals("True")){
            MobSDK.init(activity.getApplicationContext());
            enabled = true;
        }
        MrLogger.d("MrMobAnalySDK init is called");
        MrLogger.d("isMobEnable: "+enabled);
    }

    // 激活
    public void activateApp() {
        if(enabled) AnalySDK.trackEvent(ACTIVATE_APP_EVENT);
        MrLogger.d("MrMobAnalySDK activateApp is called");
        MrLogger.d("isMobEnable: "+enabled);
    }

    // 注册
    public void registerEvent(Map<String,String> mobInfo) {
        if(enabled){
            String uid = mobInfo.get("uid");
            // A missing "uid" key makes uid null here, because Map.get returns null for absent
            // keys; the second argument is always an empty string.
            GameUserEvent gameUser = new GameUserEvent(uid,"");
            // userType is copied from the map as is, so an absent key sets it to null.
            gameUser.userType = mobInfo.get("userType");
            AnalySDK.userRegist(gameUser);
        }
        MrLogger.d("MrMobAnalySDK registerEvent is called");
        MrLogger.d("isMobEnable: "+enabled);
    }

    // 登录
    public void loginEvent(Map<String,String> mobInfo) {
        if(enabled){
            String uid = mobInfo.get("uid");
            GameUserEvent gameUser = new GameUserEvent(uid,"");
            gameUser.userType = mobInfo.get("userType");
            AnalySDK.userLogin(gameUser);
        }
        MrLogger.d("MrMobAnalySDK loginEvent is called");
        MrLogger.d("isMobEnable: "+enabled);
    }

    // 创建角色
    public void roleCreateEvent(Map<String,String> mobInfo) {
        if(enabled){
            String uid = mobInfo.get("uid");
            String roleId = mobInfo.get("roleid");
            // Role events read the lowercase keys "roleid" and "rolename", unlike the camel-case
            // "userType" above, so callers must use these exact spellings.
            RoleEvent roleEvent = new RoleEvent(uid,roleId);
            roleEvent.roName = mobInfo.get("rolename");
            AnalySDK.roleCreate(roleEvent);
        }
        MrLogger.d("MrMobAnalySDK roleCreateEvent is called");
        MrLogger.d("isMobEnable: "+enabled);
    }

    // 登录角色
    public void roleLoginEvent(Map<String,String> mobInfo) {
        if(enabled){
            String uid = mobInfo.get("uid");
            String roleId = mobInfo.get("roleid");
            RoleEvent roleEvent = new RoleEvent(uid,roleId);
            // Same keys as roleCreateEvent; only the AnalySDK call differs.
            roleEvent.roName = mobInfo.get("rolename");
            AnalySDK.roleLogin(roleEvent);
        }
        MrLogger.d("MrMobAnalySDK roleLoginEvent is called");
        MrLogger.d("isMobEnable: "+enabled);

    }

    public void payEvent(Map<String,String> mobInfo) {
        if(enabled){
            String uid = mobInfo.get("uid");
            String roleId = mobInfo.get("roleid");
            // payType is the only extra field set, and no amount is read from the map.
            PayEvent payEvent = new PayEvent(uid,roleId);
            payEvent.payType = mobInfo.get("payType");
            AnalySDK.trackPayEvent(payEvent);
        }
        MrLogger.d("MrMobAnalySDK payEvent is called");
        MrLogger.d("isMobEnable: "+enabled);
    }
}
