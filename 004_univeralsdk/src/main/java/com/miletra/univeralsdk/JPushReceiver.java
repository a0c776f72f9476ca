/*
 * Receives push SDK broadcasts and dispatches on the intent action. A registration ID is forwarded
 * to Unity, a tapped notification reopens MainActivity with the notification's extras, and every
 * other action is only logged. All handling runs inside one try block, so any exception, such as
 * one from a missing extras bundle, is printed and the broadcast is dropped.
 */
package com.miletra.univeralsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class JPushReceiver extends BroadcastReceiver {
	
	private static final String TAG = "JPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
			
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
				
				// This uses the same PushClientID code as the init thread's message and does not
				// check PushEnable, so Unity may receive the ID twice, with this one possibly
				// arriving after init's timeout value.
				Map<String, Object> _msgStruct = new HashMap<String, Object>();
				_msgStruct.put("code", CodeA2U.PushClientID);
				_msgStruct.put("clientID", regId);
				UniversalUtil.sendMessageToUnity(_msgStruct);
				
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				processCustomMessage(context, bundle);
				
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
				
				// 打开游戏主Activity
				Intent i = new Intent(context, MainActivity.class);
				i.putExtras(bundle);
				// NEW_TASK is needed to start an activity from a receiver's non-activity context;
				// CLEAR_TOP brings an existing MainActivity forward by closing the activities
				// above it.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
				
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
				
			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// Defaults to false when the extra is absent.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
				
			} else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	// 返回 intent extra 数据的描述(当前为空)
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}
		 		
	
	// 打印推送下来的自定义消息
	private void processCustomMessage(Context context, Bundle bundle) {
		Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!![MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

	}
}
