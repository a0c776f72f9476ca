// The jobs that every channel's H2EngineSDK dispatches to the shared classes (codes 0, 1 and 2, 6, 7,
// 8, 10, 11, 200 and 201), each checked once through a channel's started MainActivity. The SP, Mr, XN
// and Free tests call it (YJ's own tests take these codes); it is compiled with the Unity host runner
// into each channel module as a test source.
package com.unity3d.player;

import static com.unity3d.player.UnityHost.received;
import static com.unity3d.player.UnityHost.send;
import static com.unity3d.player.UnityHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.miletra.univeralsdk.R;

import java.io.File;

public final class SharedJobs {
    private SharedJobs() {
    }

    public static void check(Activity main, Class<? extends Activity> launcher) throws Exception {
        send("{\"code\":0}");
        assertTrue(new File(main.getExternalFilesDir(""), "version.txt").exists());
        send("{\"code\":1}");
        main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("status", 2));
        settle();
        send("{\"code\":2}");
        main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("status", 5));
        settle();
        assertEquals("reported until code 2", 1, received(1).size());
        assertEquals(57, received(1).get(0).getInt("level"));
        send("{\"code\":7,\"content\":\"p-42\"}");
        ClipboardManager _clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("p-42", _clip.getPrimaryClip().getItemAt(0).getText().toString());
        View _page = main.findViewById(R.id.webView);
        send("{\"code\":8,\"url\":\"http://localhost/noticeweb\"}");
        assertEquals(View.VISIBLE, _page.getVisibility());
        assertTrue("a loaded notice page gets its size", _page.getLayoutParams().width > 0);
        send("{\"code\":8,\"url\":\"http://localhost/noticeweb\"}");
        assertEquals(View.INVISIBLE, _page.getVisibility());
        send("{\"code\":8,\"url\":\"http://localhost/other\"}");
        assertEquals("other pages stay collapsed", 0, _page.getLayoutParams().width);
        File _apk = new File(main.getExternalFilesDir(""), "game.apk");
        assertTrue(_apk.createNewFile());
        send("{\"code\":10,\"path\":\"" + _apk.getPath() + "\"}");
        Intent _install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("file://" + _apk.getPath(), _install.getDataString());
        assertEquals("application/vnd.android.package-archive", _install.getType());
        send("{\"code\":11}");
        assertEquals(Environment.getExternalStorageDirectory().getPath(), received(5).get(0).getString("path"));
        NotificationManager _nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        send("{\"code\":200,\"id\":7,\"title\":\"Energy\",\"content\":\"Full\",\"fireTime\":0}");
        assertNotNull(shadowOf(_nm).getNotification(7));
        send("{\"code\":201,\"id\":7}");
        assertNull(shadowOf(_nm).getNotification(7));
        send("{\"code\":6}");
        assertEquals(launcher.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
