/*
 * Forwards battery changes to Unity. start registers a receiver for ACTION_BATTERY_CHANGED on the
 * given context. Each broadcast compares the level and status extras with the last values sent,
 * and only when one differs does it send a map with code BatteryLevel or BatteryCharging through
 * UniversalUtil.sendMessageToUnity. stop unregisters that receiver and clears the field, so it
 * needs a prior start.
 */
package com.miletra.univeralsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.HashMap;
import java.util.Map;

public class BatteryUtil
{
    private static BatteryUtil s_Instance = null;

    private BatteryBroadCastReceiver m_BatteryBroadCastReceiver;

    public static BatteryUtil getInstance()
    {
        if(s_Instance == null)
            s_Instance = new BatteryUtil();
        return s_Instance;
    }

    private BatteryUtil()
    {
    }

    public void start(Context context)
    {
        // 监听电量变化
        m_BatteryBroadCastReceiver = new BatteryBroadCastReceiver();
        // The battery broadcast is sticky, so registering delivers the current state at once and
        // Unity gets both values right after start.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(m_BatteryBroadCastReceiver, filter);
    }

    public void stop(Context context)
    {
        context.unregisterReceiver(m_BatteryBroadCastReceiver);
        m_BatteryBroadCastReceiver = null;
    }

    private class BatteryBroadCastReceiver extends BroadcastReceiver
    {
        /**
         * Both caches start at 0, and 0 matches no BatteryManager status, so the first broadcast
         * sends status whenever it carries one, and sends level unless that level is 0.
         */
        private int m_BatteryLevel = 0;
        private int m_Status;

        public BatteryBroadCastReceiver()
        {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
            {
                int _batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                Map<String, Object> _msg = new HashMap<>();
                if(_batteryLevel != m_BatteryLevel)
                {
                    try
                    {
                        _msg.put("code", CodeA2U.BatteryLevel);
                        _msg.put("level", _batteryLevel);
                        UniversalUtil.sendMessageToUnity(_msg);
                        // The cache updates only after a successful send, so a failed send is
                        // retried on the next broadcast.
                        m_BatteryLevel = _batteryLevel;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                int _status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                if(_status != m_Status)
                {
                    _msg.clear();
                    // Raw status maps to 2 for charging, 1 for not charging or discharging, 3 for
                    // full, else 0; the raw value is cached, so going from discharging to not
                    // charging sends 1 again.
                    int _transCode = 0;
                    if(_status == BatteryManager.BATTERY_STATUS_CHARGING)
                        _transCode = 2;
                    else if(_status == BatteryManager.BATTERY_STATUS_NOT_CHARGING || _status == BatteryManager.BATTERY_STATUS_DISCHARGING)
                        _transCode = 1;
                    else if(_status == BatteryManager.BATTERY_STATUS_FULL)
                        _transCode = 3;

                    _msg.put("code", CodeA2U.BatteryCharging);
                    _msg.put("status", _transCode);

                    UniversalUtil.sendMessageToUnity(_msg);
                    m_Status = _status;
                }
            }
        }
    }
}
