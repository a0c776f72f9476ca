/*
 * Drives the Mr build end to end under Robolectric. Tests launch the splash and MainActivity, send
 * JSON commands with UnityHost.send, and check three things: the coded answers Unity receives, the
 * lines each SDK logs under its tag, and the dialogs and activities that appear. Before each test
 * a local MrGameServer starts, and its address is passed on through the mr.server system property.
 * Some tests set mr.notice or sdk.account to change what init and login see. setUp clears static
 * singletons and tearDown clears the properties, so no test depends on the order in which they
 * run.
 */
package com.miletra.univeralsdk;

import static com.unity3d.player.UnityHost.launch;
import static com.unity3d.player.UnityHost.logs;
import static com.unity3d.player.UnityHost.received;
import static com.unity3d.player.UnityHost.settle;
import static com.unity3d.player.UnityHost.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callaren.common.activity.SplashScreenActivity;
import com.callaren.sdk.dialog.MrGameBroadcastDialog;
import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.server.MrGameServer;

import com.unity3d.player.SharedJobs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The Mr build's jobs, through H2EngineSDK and MrPlatformUtil as MainActivity joins them, on the Mr game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MrChannelTest {
    /**
     * Pay command with code 104 and every field the Mr order needs, left open after orderId. Each
     * use appends a quoted id and the closing brace, as in PAY + "\"o-1\"}", so orders differ only
     * by id.
     */
    private static final String PAY = "{\"code\":104,\"cpInfo\":\"gems60\",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"level\":\"12\",\"sid\":\"s1\",\"notifyurl\":\"http://localhost/notify\",\"orderId\":";
    private final Application m_App = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private final MrGameServer m_Server = new MrGameServer();

    @Before
    public void setUp() throws Exception {
        // start() returns the address stored in mr.server. The pay test later swaps in the address
        // of a stopped server to make an order fail.
        System.setProperty("mr.server", m_Server.start());
        // Static state outlives a test, as it wouldn't a new process: each test starts afresh.
        reset(MrPlatformUtil.class, "s_Instance");
        reset(SplashScreenActivity.class, "mActivity");
    }

    /**
     * Sets a static field to null by reflection. The null receiver works only for static fields,
     * and a misspelt name throws NoSuchFieldException and fails setUp.
     */
    private static void reset(Class<?> owner, String name) throws Exception {
        Field _field = owner.getDeclaredField(name);
        _field.setAccessible(true);
        _field.set(null, null);
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing all three properties keeps an account or notice set by
        // one test out of the next.
        m_Server.stop();
        System.clearProperty("mr.server");
        System.clearProperty("mr.notice");
        System.clearProperty("sdk.account");
    }

    // The launcher: the splash starts the SDK and hands over to MainActivity after 3 s.
    private ActivityController<MainActivity> start() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Idling the main looper is what runs the splash's posted hand-over; without it
        // MainActivity is never started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Consumes that start intent, so later getNextStartedActivity checks see only activities
        // the test itself causes.
        shadowOf(m_App).getNextStartedActivity();
        return launch(MainActivity.class);
    }

    /**
     * Joins the tag's lines and ends with a newline, so a check such as endsWith("roleId=r2
     * roName=Mage\n") matches a whole last line. An empty log gives just "\n".
     */
    private static String log(String tag) {
        return String.join("\n", logs(tag)) + "\n";
    }

    // The user center, opened by the floating button that login puts on the game's activity.
    private static MrUserCenterDialog openUserCenter(Activity activity) {
        ViewGroup _content = activity.findViewById(android.R.id.content);
        // The floating button is taken as the content view's last child; the text assertion fails
        // at once if some other view was added after it.
        Button _floating = (Button) _content.getChildAt(_content.getChildCount() - 1);
        assertEquals("用户中心", _floating.getText().toString());
        _floating.performClick();
        // Lets the click's posted work run before the latest dialog is looked up.
        settle();
        return (MrUserCenterDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void splashStartsTheSdkThenInitAnswers10OnceAndShowsTheNotice() {
        Activity _splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(log("GDTAction").contains("init 1100498 gdtsecret498"));
        assertTrue(log("MobSDK").contains("init"));
        // Back during the splash neither finishes it early nor stops the hand-over. At 2.9 s it is
        // still running, and by 3.1 s it has started MainActivity and is finishing.
        _splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(_splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(m_App).getNextStartedActivity().getComponent().getClassName());
        assertTrue(_splash.isFinishing());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull("a splash opened again hands over too", shadowOf(m_App).getNextStartedActivity());

        // With a notice set, init shows the broadcast dialog. A later code 100 must neither answer
        // 10 again nor open a second dialog.
        System.setProperty("mr.notice", "<p>今晚维护</p>");
        launch(MainActivity.class);
        assertEquals(1, received(10).size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MrGameBroadcastDialog);
        assertTrue(log("AnalySDK").contains("trackEvent activate_app"));
        send("{\"code\":100}");
        assertEquals(1, received(10).size());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void initOfTheGameReportsStorageDeviceAPushIdAndTheChannel() throws Exception {
        start();
        send("{\"code\":9}");
        assertEquals(1, received(5).size());
        assertFalse(received(4).get(0).getString("clientID").isEmpty());
        assertEquals("mr", received(90).get(0).getString("channelPlatform"));
    }

    @Test
    public void theSharedJobsAnswerThroughMrsDispatch() throws Exception {
        SharedJobs.check(start().get(), SplashScreenActivity.class);
    }

    @Test
    public void loginWithoutAnAccountFailsAndWithOneAnswersTheUidAndOpensTheUserCenter() throws Exception {
        Activity _main = start().get();
        // Without sdk.account, login gives a 13 and no 12. Once it is set, the 12's account is the
        // user id Mr caches rather than the name alice, while the user center still shows alice.
        send("{\"code\":101}");
        assertEquals(1, received(13).size());
        assertEquals(0, received(12).size());

        System.setProperty("sdk.account", "alice");
        send("{\"code\":101}");
        JSONObject _info = received(12).get(0).getJSONObject("info");
        assertEquals(DataCacheHandler.getUserid(), _info.getString("account"));
        assertEquals(_info.getString("account"), _info.getString("account_id"));
        assertFalse(_info.getString("token").isEmpty());
        assertTrue("a new user registers", log("AnalySDK").contains("userRegist uid=" + DataCacheHandler.getUserid()));
        Dialog _center = openUserCenter(_main);
        assertTrue(_center.isShowing());
        assertEquals("alice", ((TextView) _center.findViewById(R.id.user_center_account)).getText().toString());
    }

    @Test
    public void logoutAnswers15AndSoDoesTheUserCentersLogoutThroughTheListener() {
        Activity _main = start().get();
        // Logout answers 15 even before any login.
        send("{\"code\":102}");
        assertEquals(1, received(15).size());

        System.setProperty("sdk.account", "bob");
        send("{\"code\":101}");
        Dialog _center = openUserCenter(_main);
        // Logout in the user center takes two clicks, the entry and then its confirm button. Only
        // after both does a second 15 arrive and the dialog close.
        _center.findViewById(R.id.user_center_logout).performClick();
        _center.findViewById(R.id.user_center_logout_btn).performClick();
        settle();
        assertEquals(2, received(15).size());
        assertFalse(_center.isShowing());
    }

    @Test
    public void payOrdersOnTheServerIsUnpaidAndResumeWithoutAnAnswerGives20Once() throws Exception {
        ActivityController<MainActivity> _main = start();
        send(PAY + "\"o-1\"}");
        String _request = log("MrSDK");
        // The server request is read back from the MrSDK log. The 10 added after indexOf is the
        // length of "extradata=", and the value runs to the next '&' before URL-decoding into
        // JSON.
        assertTrue(_request, _request.contains("/pay/ ") && _request.contains("gamecno=o-1&channel=1"));
        String _extra = _request.substring(_request.indexOf("extradata=") + 10);
        JSONObject _extradata = new JSONObject(URLDecoder.decode(_extra.substring(0, _extra.indexOf('&')), StandardCharsets.UTF_8));
        assertEquals("mr498_mrgame", _extradata.getString("appid"));
        assertEquals("gems60", _extradata.getString("cpinfo"));
        assertEquals("o-1", _extradata.getString("cporderid"));
        assertTrue(log("MrSDK").contains("pay gems60 o-1 unpaid"));
        assertEquals(1, received(19).size());
        // o-1 already has its 19, so pausing and resuming sends no 20.
        _main.pause().resume();
        assertEquals("answered: no 20", 0, received(20).size());

        // Coming back to the game while an order waits for its answer asks Unity, once.
        H2EngineSDK.HandleUnityMessage(PAY + "\"o-2\"}");
        _main.get().onWindowFocusChanged(true);
        H2EngineSDK.onResume(_main.get());
        assertEquals(1, received(20).size());
        settle();
        H2EngineSDK.HandleUnityMessage(PAY + "\"o-3\"}");
        // Code 105 clears the waiting order, so regained focus after o-3 sends no further 20.
        H2EngineSDK.HandleUnityMessage("{\"code\":105}");
        _main.get().onWindowFocusChanged(true);
        assertEquals(1, received(20).size());
        settle();

        // The server can't be reached: the order fails, and Unity hears it.
        MrGameServer _gone = new MrGameServer();
        System.setProperty("mr.server", _gone.start());
        _gone.stop();
        send(PAY + "\"o-4\"}");
        // Four 19s arrive, one each for o-1, o-2, o-3 and the failed o-4. So neither 105 nor an
        // unreachable server stops the unpaid answer.
        assertEquals(4, received(19).size());
    }

    @Test
    public void roleDataGoesToMrSdkAndMobAndMissingFieldsDropTheCommand() {
        start();
        // Create role stores the sent level 9 as 1 with VIP 0. The enter command that follows
        // keeps its own level 12 and VIP 3.
        send("{\"code\":106,\"roleID\":\"r1\",\"sid\":\"s1\",\"roleName\":\"Hero\",\"level\":\"9\"}");
        MrRoleEntity _role = DataCacheHandler.getRoleEntity();
        assertEquals("r1 s1 Hero 1 0", _role.getRoleid() + " " + _role.getServerId() + " " + _role.getRoleName() + " " + _role.getRoleLevel() + " " + _role.getVipLevel());
        send("{\"code\":107,\"roleID\":\"r2\",\"sid\":\"s2\",\"roleName\":\"Mage\",\"level\":\"12\",\"vipLevel\":\"3\"}");
        _role = DataCacheHandler.getRoleEntity();
        assertEquals("r2 s2 Mage 12 3", _role.getRoleid() + " " + _role.getServerId() + " " + _role.getRoleName() + " " + _role.getRoleLevel() + " " + _role.getVipLevel());
        assertTrue(log("AnalySDK").contains("roleId=r1 roName=Hero\nroleLogin uid="));

        // A 107 without vipLevel and a 104 without role and server fields are both dropped. The
        // cached role stays r2, MrSDK never sees o-4, and the last analytics line is still r2's.
        send("{\"code\":107,\"roleID\":\"r3\",\"sid\":\"s3\",\"roleName\":\"Rogue\",\"level\":\"5\"}");
        send("{\"code\":104,\"cpInfo\":\"gems60\",\"orderId\":\"o-4\"}");
        assertEquals("r2", DataCacheHandler.getRoleEntity().getRoleid());
        assertFalse(log("MrSDK").contains("o-4"));
        assertTrue(log("AnalySDK").endsWith("roleId=r2 roName=Mage\n"));
        assertEquals("only init's 10 reached Unity", 1, received().size());
    }
}
