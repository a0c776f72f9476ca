/*
 * Shared Robolectric base. Each test gets its own MrGameServer, whose start() result is published
 * as the mr.server property, and a freshly set-up UnityPlayerActivity. Teardown stops the server
 * and clears every property the tests set. settle, log and Result let tests wait for async work
 * and read logs and callbacks.
 */
package com.callaren.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.server.MrGameServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's activity, and the Mr game server stand-in on a loopback port (mr.server). */
@RunWith(RobolectricTestRunner.class)
public abstract class MrTestBase {
    protected MrGameServer server = new MrGameServer();
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        // Set before the activity is built, so anything read during setup already sees the
        // address.
        System.setProperty("mr.server", server.start());
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("mr.server");
        // Cleared here as well, so a test that fails before its own cleanup does not leak the
        // value into the next one.
        System.clearProperty("mr.notice");
        System.clearProperty("sdk.account");
    }

    /** Lets the SDK's request threads and the main looper finish. */
    public static void settle() throws InterruptedException {
        // Polls at most 1000 times with 10 ms sleeps, about 10 s, and returns quietly on timeout.
        // It stops early once no live thread named MrRequest remains and the main looper is idle
        // after being idled.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                busy |= thread.isAlive() && "MrRequest".equals(thread.getName());
            }
            if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    public static String log(String tag) {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    /** What a callback got: its data or error, and how often it was called. */
    public static class Result<T> implements MrCallback<T> {
        public T data;
        public MrError error;
        public int count;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            count++;
        }

        @Override
        public void onFail(MrError error) {
            this.error = error;
            count++;
        }
    }
}
