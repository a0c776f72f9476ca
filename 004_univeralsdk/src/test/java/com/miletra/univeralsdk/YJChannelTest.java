/*
 * Exercises the YJ build under Robolectric. Tests launch MainActivity through UnityHost, send JSON
 * commands, and check several results: the coded answers Unity receives, the SFOnline requests the
 * SDK logs, and the files, notifications, dialogs, clipboard, layout padding and started
 * activities that follow. There is no server and no static reset; only sdk.account is cleared
 * after each test, so a login in one test cannot carry into the next.
 */
package com.miletra.univeralsdk;

import static com.unity3d.player.UnityHost.elapse;
import static com.unity3d.player.UnityHost.launch;
import static com.unity3d.player.UnityHost.logs;
import static com.unity3d.player.UnityHost.received;
import static com.unity3d.player.UnityHost.settle;
import static com.unity3d.player.UnityHost.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The YJ build's jobs and the shared ones, through H2EngineSDK as MainActivity joins it. */
@RunWith(RobolectricTestRunner.class)
public class YJChannelTest {
    /**
     * The application whose started-activity queue, package manager and system services the tests
     * inspect.
     */
    private final Application m_App = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Cleared so an account set by one login test does not log the next test in.
        System.clearProperty("sdk.account");
    }

    private static ActivityController<MainActivity> start() {
        return launch(MainActivity.class);
    }

    // What the game asked of SFOnline, without the lifecycle calls that MainActivity forwards.
    private static List<String> sfOnline() {
        // Lines starting with "on" are dropped, so indexes such as get(1) count only the game's
        // own requests.
        return logs("SFOnline").stream().filter(_line -> !_line.startsWith("on")).collect(Collectors.toList());
    }

    @Test
    public void splashStartsMainActivityAndSdkInitAnswers10() {
        Activity _splash = Robolectric.buildActivity(YJSplashActivity.class).setup().get();
        // The YJ splash hands over after 2 s of looper time, against 3 s in the Mr build.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(m_App).getNextStartedActivity().getComponent().getClassName());
        assertTrue(_splash.isFinishing());
        start();
        assertEquals(1, received(10).size());
    }

    @Test
    public void withoutStoragePermissionResumeAsksForSettingsOrFinishes() {
        // Built directly with Robolectric; here the permission alert appears, and both of its
        // buttons are then clicked on the same dialog.
        Activity _main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog _dialog = ShadowAlertDialog.getLatestAlertDialog();
        _dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button opens this app's details settings and sets
        // UniversalUtil.hasGoToSetting; the negative one then finishes the activity.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(m_App).getNextStartedActivity().getAction());
        assertTrue(UniversalUtil.hasGoToSetting);
        _dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(_main.isFinishing());
    }

    @Test
    public void assetsAreCopiedOnceAndAgainAfterAVersionChange() {
        Activity _main = start().get();
        File _copied = new File(_main.getExternalFilesDir(""), "version.txt");
        send("{\"code\":0}");
        assertTrue(_copied.exists());
        assertEquals(1, received(0).size());
        // After the copy is deleted, a second code 0 is answered without writing the file, so the
        // copy is not redone.
        _copied.delete();
        send("{\"code\":0}");
        assertFalse("already copied: answered at once", _copied.exists());
        assertEquals(2, received(0).size());
        // Storing "1.0.0" as H2Engine_App_Version in the activity's preferences makes code 0 copy
        // again. Code 12 then copies the one file it names.
        _main.getPreferences(Context.MODE_PRIVATE).edit().putString("H2Engine_App_Version", "1.0.0").commit();
        send("{\"code\":0}");
        assertTrue(_copied.exists());
        send("{\"code\":12,\"fileName\":\"config.json\"}");
        assertTrue(new File(_main.getExternalFilesDir(""), "config.json").exists());
    }

    @Test
    public void aFileThatFailsToCopyLeavesTheCopyToBeDoneAgain() {
        Activity _main = start().get();
        File _blocked = new File(_main.getExternalFilesDir(""), "config.json");
        // A directory in config.json's place makes that file's copy fail, and code 0 gives no
        // answer. Once the directory is gone, the next code 0 copies the file and answers once.
        assertTrue(_blocked.mkdir());
        send("{\"code\":0}");
        assertEquals(0, received(0).size());
        _blocked.delete();
        send("{\"code\":0}");
        assertTrue(_blocked.isFile());
        assertEquals(1, received(0).size());
    }

    @Test
    public void batteryIsReportedWhileListening() {
        start();
        send("{\"code\":1}");
        // A sticky ACTION_BATTERY_CHANGED with level 57 and status 2 yields a 1 carrying the level
        // and a 2 carrying the status.
        m_App.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("status", 2));
        settle();
        assertEquals(57, received(1).get(0).optInt("level"));
        assertEquals(2, received(2).get(0).optInt("status"));
        // After code 2, a new broadcast adds no 1, so code 2 ends the listening.
        send("{\"code\":2}");
        m_App.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("status", 5));
        settle();
        assertEquals(1, received(1).size());
    }

    @Test
    public void restartClipboardWebViewAndInstaller() throws Exception {
        Activity _main = start().get();
        send("{\"code\":7,\"content\":\"p-42\"}");
        ClipboardManager _clip = (ClipboardManager) m_App.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("p-42", _clip.getPrimaryClip().getItemAt(0).getText().toString());

        send("{\"code\":8,\"url\":\"http://localhost/noticeweb\"}");
        assertEquals(View.VISIBLE, _main.findViewById(R.id.webView).getVisibility());
        WebViewClient _client = shadowOf((WebView) _main.findViewById(R.id.webView)).getWebViewClient();
        // A fresh WebView receives the client's error callbacks, so its last loaded URL shows only
        // what the client did in response.
        WebView _failed = new WebView(_main);
        // An error on the notice URL itself leaves nothing loaded. An error on any other URL loads
        // the notice URL again.
        _client.onReceivedError(_failed, -2, "offline", "http://localhost/noticeweb");
        assertNull("a notice that can't load is not loaded again", shadowOf(_failed).getLastLoadedUrl());
        _client.onReceivedError(_failed, -2, "offline", "http://localhost/link");
        assertEquals("a link that can't load goes back", "http://localhost/noticeweb", shadowOf(_failed).getLastLoadedUrl());
        // Code 8 with the same URL again hides the view, leaving it INVISIBLE rather than GONE.
        send("{\"code\":8,\"url\":\"http://localhost/noticeweb\"}");
        assertEquals(View.INVISIBLE, _main.findViewById(R.id.webView).getVisibility());

        File _apk = new File(_main.getExternalFilesDir(""), "game.apk");
        assertTrue(_apk.createNewFile());
        // Code 10 with an existing APK path starts an intent with the package-archive MIME type.
        send("{\"code\":10,\"path\":\"" + _apk.getPath() + "\"}");
        Intent _install = shadowOf(m_App).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", _install.getType());
        send("{\"code\":11}");
        assertEquals(1, received(5).size());

        // Code 6 starts YJSplashActivity and finishes MainActivity.
        send("{\"code\":6}");
        assertEquals(YJSplashActivity.class.getName(), shadowOf(m_App).getNextStartedActivity().getComponent().getClassName());
        assertTrue(_main.isFinishing());
    }

    @Test
    public void localNotificationsBeforeInitThenInitReportsDeviceAndChannel() throws Exception {
        start();
        NotificationManager _nm = (NotificationManager) m_App.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notifications are set a minute ahead. Cancelling id 8 with 201 leaves only id 7 to
        // show once 61 s of looper time pass.
        long _fire = System.currentTimeMillis() + 60000;
        send("{\"code\":200,\"id\":7,\"title\":\"Energy\",\"content\":\"Full\",\"fireTime\":" + _fire + "}");
        send("{\"code\":200,\"id\":8,\"title\":\"Gift\",\"content\":\"Ready\",\"fireTime\":" + _fire + "}");
        send("{\"code\":201,\"id\":8}");
        assertEquals(0, _nm.getActiveNotifications().length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, _nm.getActiveNotifications().length);
        // Sending the shown notification's content intent opens MainActivity.
        shadowOf(_nm).getNotification(7).contentIntent.send();
        settle();
        Intent _opened = shadowOf(m_App).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), _opened.getComponent().getClassName());

        // Two code 9s give two 5s; the matching unique_id in both 3s shows the ID holds steady
        // within a run.
        send("{\"code\":9}");
        send("{\"code\":9}");
        assertEquals(2, received(5).size());
        JSONObject _device = received(3).get(0);
        assertFalse(_device.getString("unique_id").isEmpty());
        assertEquals("the same device keeps its id", _device.getString("unique_id"), received(3).get(1).getString("unique_id"));
        assertTrue(_device.getInt("memoryTotal") >= 1024);
        assertEquals("0", received(4).get(0).getString("clientID"));
        // The 90 carries the YJ channel values from the app and the banhao string resource.
        JSONObject _channel = received(90).get(0);
        assertEquals("yj", _channel.getString("channelPlatform"));
        assertEquals("yjgame", _channel.getString("yj_appid"));
        assertEquals("1001", _channel.getString("yj_spid"));
        assertEquals(1, _channel.getInt("yj_branch"));
        assertEquals(m_App.getString(R.string.banhao), _channel.getString("banhao"));

        // A notification scheduled after init is not shown 61 s later, unlike id 7 scheduled
        // before it.
        send("{\"code\":200,\"id\":9,\"title\":\"Energy\",\"content\":\"Full\",\"fireTime\":" + _fire + "}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull("push is off after init here", shadowOf(_nm).getNotification(9));
    }

    @Test
    public void loginWithAndWithoutAccountAndLogout() throws Exception {
        start();
        send("{\"code\":101}");
        assertEquals(1, received(13).size());
        System.setProperty("sdk.account", "alice");
        send("{\"code\":101}");
        // With an account set, the 12's info uses it for both account and account_id, its token
        // equals its timeStamp, and yjAppId is the package name.
        JSONObject _info = received(12).get(0).getJSONObject("info");
        assertEquals("alice", _info.getString("account"));
        assertEquals("alice", _info.getString("account_id"));
        assertEquals(_info.getString("token"), _info.getString("timeStamp"));
        assertEquals(m_App.getPackageName(), _info.getString("yjAppId"));
        send("{\"code\":102}");
        assertEquals(1, received(15).size());
    }

    @Test
    public void tencentLoginIsSavedAndReusedForYybgame() throws Exception {
        Activity _main = start().get();
        // Changing the yj_appid metadata to yybgame at run time makes login give no 12 until a
        // Tencent login parameter has been saved.
        shadowOf(m_App.getPackageManager()).getInternalMutablePackageInfo(m_App.getPackageName())
                .applicationInfo.metaData.putString("yj_appid", "yybgame");
        System.setProperty("sdk.account", "bob");
        send("{\"code\":101}");
        assertEquals("nothing saved: no login", 0, received(12).size());
        // Code 109 stores its param under LS_KEY_TENCENT_LOGINPARAM in the activity's preferences.
        // After it and the next login, two 12s have arrived, and SFOnline's second request is a
        // login with qq.
        send("{\"code\":109,\"param\":\"qq\"}");
        assertEquals("qq", _main.getPreferences(Context.MODE_PRIVATE).getString(StaticDefine.LS_KEY_TENCENT_LOGINPARAM, ""));
        send("{\"code\":101}");
        assertEquals(2, received(12).size());
        assertTrue(sfOnline().get(1).endsWith("login qq"));
        send("{\"code\":104,\"title\":\"60 gems\",\"cpInfo\":\"cp-1\",\"orderId\":\"o-1\",\"mount\":6}");
        // For yybgame the order goes through SFOnline's pay request, where yjgame uses charge. Its
        // extra is URL-encoded JSON that starts with the appid.
        assertTrue("pays for yybgame", sfOnline().get(2).startsWith("pay 60 gems %7B%22appid%22%3A%22yybgame"));
    }

    @Test
    public void payIsUnpaidAndRegainedFocusWhilePendingAnswers20Once() {
        ActivityController<MainActivity> _main = start();
        send("{\"code\":104,\"title\":\"60 gems\",\"cpInfo\":\"cp-1\",\"orderId\":\"o-1\",\"mount\":6}");
        assertTrue(sfOnline().get(0).startsWith("charge 60 gems %7B%22appid%22%3A%22yjgame"));
        // Focus lost and then regained twice while the order is open sends one 20. The 19 arrives
        // only after 1000 ms elapse.
        _main.get().onWindowFocusChanged(false);
        _main.get().onWindowFocusChanged(true);
        _main.get().onWindowFocusChanged(true);
        assertEquals(1, received(20).size());
        elapse(1000);
        assertEquals(1, received(19).size());

        H2EngineSDK.HandleUnityMessage("{\"code\":104,\"title\":\"60 gems\",\"cpInfo\":\"cp-1\",\"orderId\":\"o-3\",\"mount\":6}");
        // Code 105 clears the open order, so the focus that follows adds no 20.
        H2EngineSDK.HandleUnityMessage("{\"code\":105}");
        _main.get().onWindowFocusChanged(true);
        assertEquals(1, received(20).size());
    }

    @Test
    public void roleDataGoesToTheSdkWithoutSpacesAndMissingFieldsDropTheCommand() {
        start();
        // roleName and familyName carry spaces, to check that spaces are stripped before setData.
        String _role = "\"sid\":\"s1\",\"serverName\":\"S 1\",\"roleID\":\"r1\",\"roleName\":\" Ab Cd \",\"level\":\"3\","
                + "\"familyName\":\"F a\",\"createTime\":\"100\",\"levelUpTime\":\"200\",\"vipLevel\":\"0\",\"money\":\"9\"";
        send("{\"code\":106," + _role + "}");
        send("{\"code\":107," + _role + "}");
        send("{\"code\":108," + _role + "}");
        // A 500, a 104 with only a title and a 7 without content add no Unity message; the log
        // holds five SFOnline requests in all.
        send("{\"code\":500}");
        send("{\"code\":104,\"title\":\"60 gems\"}");
        send("{\"code\":7}");
        String _log = String.join("\n", sfOnline());
        // " Ab Cd " arrives as "AbCd" and familyName "F a" as partyName "Fa". createTime and
        // levelUpTime are renamed roleCTime and roleLevelMTime.
        assertTrue(_log, _log.contains("setData createrole {\"roleId\":\"r1\",\"roleName\":\"AbCd\""));
        assertTrue(_log.contains("setData enterServer"));
        assertTrue(_log.contains("\"partyName\":\"Fa\",\"roleCTime\":\"100\",\"roleLevelMTime\":\"200\"}"));
        assertEquals(5, sfOnline().size());
        assertEquals("only init's 10 reached Unity", 1, received().size());
    }

    @Test
    public void backWithoutAnExitDialogAsksTheGameAndKeepsItRunning() {
        MainActivity _main = start().get();
        // A full down-and-up pair of the back key sends Unity a 6 and leaves the activity running.
        _main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        _main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(1, received(6).size());
        assertFalse(_main.isFinishing());
    }

    @Test
    public void anOppoNotchPadsTheGameOnItsSideAfterARotation() {
        ShadowBuild.setBrand("OPPO");
        // Brand OPPO plus the heteromorphism feature gives the layout the 80 px OPPO notch height
        // as top padding in portrait.
        shadowOf(m_App.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        MainActivity _main = start().get();
        View _container = _main.findViewById(R.id.main_container);
        assertEquals(80, _container.getPaddingTop());
        // Switching to land and passing on the configuration moves the padding to the left, since
        // the rotation is not 270, and clears the top.
        RuntimeEnvironment.setQualifiers("land");
        _main.onConfigurationChanged(m_App.getResources().getConfiguration());
        assertEquals(80, _container.getPaddingLeft());
        assertEquals(0, _container.getPaddingTop());
    }
}
