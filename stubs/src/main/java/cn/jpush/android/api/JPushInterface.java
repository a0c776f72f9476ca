// Stand-in for the JPush push client (not served): init assigns a registration id and tells the app
// by the REGISTRATION broadcast; local notifications are posted through NotificationManager at
// their broadcast time, and opening one sends NOTIFICATION_OPENED to the app.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPush";
    private static final String CHANNEL = "jpush_local";
    private static final Map<Integer, Handler> PENDING = new HashMap<>();
    private static String sRegistrationId = "";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // In this stub, each init draws a fresh random id and broadcasts REGISTRATION at once. The
        // real JPush client gets its registration id from the JPush service, so the id may arrive
        // later and normally stays the same across launches.
        sRegistrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", sRegistrationId);
        app.sendBroadcast(intent);
    }

    public static String getRegistrationID(Context context) {
        return sRegistrationId;
    }

    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext();
        final int id = (int) notification.getNotificationId();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                PENDING.remove(id);
                NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
                Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
                opened.setPackage(app.getPackageName());
                opened.putExtra("cn.jpush.android.NOTIFICATION_ID", id);
                PendingIntent contentIntent = PendingIntent.getBroadcast(app, id, opened,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                manager.notify(id, new Notification.Builder(app, CHANNEL)
                        .setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getContent())
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .build());
            }
        };
        removeLocalNotification(context, id);
        Handler handler = new Handler(Looper.getMainLooper());
        PENDING.put(id, handler);
        handler.postDelayed(show, Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis()));
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        Handler pending = PENDING.remove((int) notificationId);
        if (pending != null) {
            pending.removeCallbacksAndMessages(null);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel((int) notificationId);
    }
}
