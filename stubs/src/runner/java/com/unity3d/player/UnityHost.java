// The Unity host runner (stand-in for the Unity engine and a person's hands): starts a channel's
// launcher activity under Robolectric, plays the script named by -Dunity.script, and prints what
// Unity received and what a person would see. Its static launch(), send(), settle(), elapse(),
// received() and logs() serve the tests.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaren.server.MrGameServer;
import com.miletra.univeralsdk.H2EngineSDK;
import com.miletra.univeralsdk.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {
    private Application m_App;
    private ActivityController<? extends Activity> m_Top;
    private String m_Launcher;
    private Activity m_Finished;
    private int m_Toasts;
    private int m_Dialogs;
    private final Set<Integer> m_Notifications = new HashSet<>();
    private String m_Clip = "";
    private String m_Page = "";

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MrGameServer _server = new MrGameServer();
        System.setProperty("mr.server", _server.start());
        try {
            play();
        } finally {
            _server.stop();
        }
    }

    private void play() throws Exception {
        m_App = RuntimeEnvironment.getApplication();
        // A phone of 1920 x 1080 px, held as the game's activity asks.
        int _orientation = m_App.getPackageManager().getActivityInfo(new ComponentName(m_App, MainActivity.class), 0).screenOrientation;
        RuntimeEnvironment.setQualifiers(ActivityInfo.isFixedOrientationPortrait(_orientation)
                ? "w360dp-h640dp-port-xxhdpi" : "w640dp-h360dp-land-xxhdpi");
        if (!"denied".equals(System.getProperty("unity.permissions"))) {
            allow(m_App);
        }
        Intent _launch = m_App.getPackageManager().getLaunchIntentForPackage(m_App.getPackageName());
        m_Launcher = appActivity(_launch);
        say("started: " + _launch);
        start(_launch);
        step();

        File _script = new File(System.getProperty("unity.script", ""));
        for (String _line : Files.readAllLines(_script.toPath(), StandardCharsets.UTF_8)) {
            _line = _line.trim();
            if (_line.isEmpty() || _line.startsWith("#")) {
                continue;
            }
            say("> " + _line);
            act(_line, _script.getAbsoluteFile().getParentFile());
            step();
        }
    }

    private void act(String line, File folder) throws Exception {
        String[] _words = line.split(" ", 3);
        Activity _activity = m_Top.get();
        switch (_words[0]) {
            case "back":
                // The key goes to the top window: a showing dialog, else the activity.
                Window.Callback _window = _activity;
                for (Dialog _dialog : ShadowDialog.getShownDialogs()) {
                    _window = _dialog.isShowing() ? _dialog : _window;
                }
                _window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                _window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "pause":
                m_Top.windowFocusChanged(false).pause();
                break;
            case "resume":
                m_Top.resume().windowFocusChanged(true);
                break;
            case "click":
                View _button = find(line.substring(6), 0);
                say(_button == null ? "nothing to click: " + line.substring(6) : "clicked: " + _button.performClick());
                break;
            case "type":
                int _id = m_App.getResources().getIdentifier(_words[1], "id", m_App.getPackageName());
                View _field = find(null, _id);
                if (_field instanceof TextView) {
                    ((TextView) _field).setText(_words.length > 2 ? _words[2] : "");
                } else {
                    say("no field " + _words[1]);
                }
                break;
            case "battery":
                m_App.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra("level", Integer.parseInt(_words[1])).putExtra("status", Integer.parseInt(_words[2])));
                break;
            case "wait":
                elapse(Long.parseLong(_words[1]));
                break;
            case "tap":
                NotificationManager _nm = (NotificationManager) m_App.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification _notification = shadowOf(_nm).getNotification(Integer.parseInt(_words[1]));
                if (_notification == null) {
                    say("no notification " + _words[1]);
                } else {
                    _notification.contentIntent.send();
                    if ((_notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        _nm.cancel(Integer.parseInt(_words[1]));
                    }
                }
                break;
            case "shot":
                shot(new File(folder, _words[1]));
                break;
            default:
                H2EngineSDK.HandleUnityMessage(line);
        }
    }

    // The storage and phone permissions, as a user who allowed them.
    private static void allow(Application app) {
        // Unlike a device on Android 6.0 or later, no permission dialog ever shows here. These
        // runtime permissions are granted up front, where a device grants them only through the
        // system's dialog when the app asks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** A user who allowed the storage and phone permissions starts the activity, and its start finishes. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> activity) {
        allow(RuntimeEnvironment.getApplication());
        ActivityController<T> _controller = Robolectric.buildActivity(activity).setup();
        settle();
        return _controller;
    }

    /** Unity sends a message, and the app finishes what it sets off. */
    public static void send(String json) {
        H2EngineSDK.HandleUnityMessage(json);
        settle();
    }

    /** Time passes, and the app finishes what comes due. */
    public static void elapse(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Lets the app's threads and the main looper finish; a page that a WebView loads comes in whole. */
    public static void settle() {
        for (View _window : windows()) {
            for (WebView _page : pages(_window)) {
                // The web engine's part: each url loads whole (onPageFinished, progress 100), a blank white page.
                shadowOf(_page).performSuccessfulPageLoadClientCallbacks();
                _page.setBackground(new ColorDrawable(Color.WHITE));
            }
        }
        for (int _round = 0; _round < 3000; _round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean _busy = false;
            for (Thread _thread : Thread.getAllStackTraces().keySet()) {
                _busy |= busy(_thread);
            }
            if (!_busy && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // The WebViews in a window.
    private static List<WebView> pages(View view) {
        List<WebView> _pages = new ArrayList<>();
        if (view instanceof WebView) {
            _pages.add((WebView) view);
        }
        for (int _i = 0; view instanceof ViewGroup && _i < ((ViewGroup) view).getChildCount(); _i++) {
            _pages.addAll(pages(((ViewGroup) view).getChildAt(_i)));
        }
        return _pages;
    }

    // A thread is the app's while any frame of it runs code that isn't the platform's or the test's.
    private static boolean busy(Thread thread) {
        if (thread == Thread.currentThread() || !thread.isAlive()) {
            return false;
        }
        for (StackTraceElement _frame : thread.getStackTrace()) {
            String _class = _frame.getClassName();
            if (!_class.matches("(java|javax|jdk|sun|com\\.sun|android|com\\.android|dalvik|libcore|org\\.robolectric|org\\.junit|org\\.apache\\.maven|com\\.google)\\..*")) {
                return true;
            }
        }
        return false;
    }

    /** The messages Unity received with this code, in order. */
    public static List<JSONObject> received(int code) {
        List<JSONObject> _found = new ArrayList<>();
        for (JSONObject _message : received()) {
            if (_message.optInt("code", -1) == code) {
                _found.add(_message);
            }
        }
        return _found;
    }

    /** Every message Unity received, in order. */
    public static List<JSONObject> received() {
        List<JSONObject> _all = new ArrayList<>();
        for (ShadowLog.LogItem _item : ShadowLog.getLogsForTag("Unity")) {
            if (!_item.msg.startsWith("SDKUtility.HandleSdkMessage ")) {
                continue;
            }
            try {
                _all.add(new JSONObject(_item.msg.substring(_item.msg.indexOf(' ') + 1)));
            } catch (JSONException e) {
                throw new IllegalStateException(_item.msg, e);
            }
        }
        return _all;
    }

    /** What was logged under this tag, in order. */
    public static List<String> logs(String tag) {
        List<String> _lines = new ArrayList<>();
        for (ShadowLog.LogItem _item : ShadowLog.getLogsForTag(tag)) {
            _lines.add(_item.msg);
        }
        return _lines;
    }

    // After each line: the app finishes its work, started app activities come up in turn, and what a
    // person would see that changed is printed.
    private void step() throws Exception {
        settle();
        Intent _intent;
        while ((_intent = shadowOf(m_App).getNextStartedActivity()) != null) {
            say("started: " + _intent + (_intent.getData() == null ? "" : " data " + _intent.getData()) + extras(_intent.getExtras()));
            if (appActivity(_intent) != null) {
                start(_intent);
            }
            settle();
        }
        if (ShadowToast.shownToastCount() > m_Toasts) {
            m_Toasts = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (m_Top.get().isFinishing() && m_Finished != m_Top.get()) {
            m_Finished = m_Top.get();
            say("finished: " + m_Finished.getClass().getSimpleName());
            m_Top.close();
            settle();
        }
        List<Dialog> _dialogs = ShadowDialog.getShownDialogs();
        for (; m_Dialogs < _dialogs.size(); m_Dialogs++) {
            say("dialog: " + describe(_dialogs.get(m_Dialogs)));
        }
        NotificationManager _nm = (NotificationManager) m_App.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<Integer> _shown = new HashSet<>();
        for (StatusBarNotification _n : _nm.getActiveNotifications()) {
            _shown.add(_n.getId());
            if (!m_Notifications.contains(_n.getId())) {
                say("notification " + _n.getId() + ": " + _n.getNotification().extras.getCharSequence("android.title")
                        + " / " + _n.getNotification().extras.getCharSequence("android.text"));
            }
        }
        String _page = "";
        for (WebView _web : m_Top.get().isDestroyed() ? new ArrayList<WebView>() : pages(laidOut(m_Top.get().getWindow().getDecorView()))) {
            _page += _web.isShown() && _web.getWidth() > 0 ? _web.getUrl() + " " + _web.getWidth() + "x" + _web.getHeight() : "";
        }
        if (!_page.equals(m_Page)) {
            say("web: " + (_page.isEmpty() ? "hidden" : _page));
            m_Page = _page;
        }
        m_Notifications.retainAll(_shown);
        m_Notifications.addAll(_shown);
        ClipData _clip = ((ClipboardManager) m_App.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        String _text = _clip == null ? "" : String.valueOf(_clip.getItemAt(0).getText());
        if (!_text.equals(m_Clip)) {
            say("clipboard: " + _text);
            m_Clip = _text;
        }
    }

    // The class name of the app's own activity that the intent starts, or null.
    private String appActivity(Intent intent) {
        if (intent.getComponent() != null) {
            return m_App.getPackageName().equals(intent.getComponent().getPackageName()) ? intent.getComponent().getClassName() : null;
        }
        ResolveInfo _info = m_App.getPackageManager().resolveActivity(intent, 0);
        return _info != null && m_App.getPackageName().equals(_info.activityInfo.packageName) ? _info.activityInfo.name : null;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> _class = (Class<? extends Activity>) Class.forName(appActivity(intent));
        if (m_Top != null && ShadowProcess.wasKilled(Process.myPid())) {
            // The app ended its own process to restart: its activity ends, and the intent starts anew.
            ShadowProcess.clearKilledProcesses();
            // Unlike a real end of the process, the JVM runs on here. Every static field of the
            // app keeps its value into the activity started next; only the old activity is closed.
            say("process ended");
            m_Top.close();
            m_Top = null;
        }
        if (m_Top != null && !m_Top.get().isFinishing() && m_Top.get().getClass() == _class) {
            m_Top.newIntent(intent);
            return;
        }
        if (m_Top != null && m_Top.get().isFinishing()) {
            m_Top.close();
        } else if (m_Top != null) {
            m_Top.pause().stop();
        }
        m_Top = Robolectric.buildActivity(_class, intent).setup().windowFocusChanged(true);
        // A splash launcher shows for a while, until it hands over to the game's activity.
        for (int _ms = 0; _ms < 10000 && _class.getName().equals(m_Launcher) && _class != MainActivity.class
                && shadowOf(m_App).peekNextStartedActivity() == null; _ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String extras(Bundle extras) {
        return extras == null || extras.isEmpty() ? "" : " extras " + new ArrayList<>(extras.keySet());
    }

    private static String describe(Dialog dialog) {
        StringBuilder _text = new StringBuilder(dialog.getClass().getSimpleName());
        if (dialog instanceof AlertDialog) {
            AlertDialog _alert = (AlertDialog) dialog;
            _text.append(" title=").append(shadowOf(_alert).getTitle()).append(" message=").append(shadowOf(_alert).getMessage());
            for (int _which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button _button = _alert.getButton(_which);
                if (_button != null && _button.getText().length() > 0) {
                    _text.append(" [").append(_button.getText()).append("]");
                }
            }
        } else {
            texts(dialog.getWindow().getDecorView(), _text);
        }
        return _text.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof Button ? " [" : " \"").append(((TextView) view).getText()).append(view instanceof Button ? "]" : "\"");
        }
        if (view instanceof ViewGroup) {
            for (int _i = 0; _i < ((ViewGroup) view).getChildCount(); _i++) {
                texts(((ViewGroup) view).getChildAt(_i), out);
            }
        }
    }

    // The shown view with this text (a button or dialog button) or id, from the top window down.
    private static View find(String text, int id) {
        List<View> _windows = windows();
        for (int _i = _windows.size() - 1; _i >= 0; _i--) {
            View _found = find(_windows.get(_i), text, id);
            if (_found != null) {
                return _found;
            }
        }
        return null;
    }

    // The app's windows from the bottom up: by their layer, then in the order they were added.
    private static List<View> windows() {
        List<View> _windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        _windows.sort(Comparator.comparingInt(_window -> ((WindowManager.LayoutParams) _window.getLayoutParams()).type));
        return _windows;
    }

    private static View find(View view, String text, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (id != 0 ? view.getId() == id : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int _i = ((ViewGroup) view).getChildCount() - 1; _i >= 0; _i--) {
                View _found = find(((ViewGroup) view).getChildAt(_i), text, id);
                if (_found != null) {
                    return _found;
                }
            }
        }
        return null;
    }

    // The window laid out on the device's screen, as the next frame would lay it out.
    private View laidOut(View window) {
        int _w = m_App.getResources().getDisplayMetrics().widthPixels;
        int _h = m_App.getResources().getDisplayMetrics().heightPixels;
        window.measure(View.MeasureSpec.makeMeasureSpec(_w, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(_h, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        for (WebView _page : pages(window)) {
            // A WebView hands its frame to the web engine, which takes the one its RelativeLayout laid out.
            if (_page.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                _page.setLeft(ReflectionHelpers.getField(_page.getLayoutParams(), "mLeft"));
                _page.setTop(ReflectionHelpers.getField(_page.getLayoutParams(), "mTop"));
                _page.setRight(ReflectionHelpers.getField(_page.getLayoutParams(), "mRight"));
                _page.setBottom(ReflectionHelpers.getField(_page.getLayoutParams(), "mBottom"));
            }
        }
        return window;
    }

    // The top window, drawn natively to a PNG.
    private void shot(File file) throws Exception {
        List<View> _windows = windows();
        View _view = _windows.get(_windows.size() - 1);
        if (_view.getWidth() == 0) {
            laidOut(_view);
        }
        // Only the top window is drawn. A shot taken while a dialog shows leaves out the activity
        // under it, which a screenshot on a device would show behind the dialog.
        Bitmap _bitmap = Bitmap.createBitmap(_view.getWidth(), _view.getHeight(), Bitmap.Config.ARGB_8888);
        _view.draw(new Canvas(_bitmap));
        try (FileOutputStream _out = new FileOutputStream(file)) {
            _bitmap.compress(Bitmap.CompressFormat.PNG, 100, _out);
        }
        say("shot: " + file + " " + _view.getWidth() + "x" + _view.getHeight());
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
