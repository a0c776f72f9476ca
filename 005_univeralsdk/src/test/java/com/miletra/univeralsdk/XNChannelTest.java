/*
 * Checks the XN build's own commands under Robolectric. setUp clears XNPlatformUtil's singleton,
 * turns H2EngineSDK.PushEnable back on and launches a fresh MainActivity. Each test then sends
 * JSON commands and inspects the coded answers Unity receives and the lines logged under XNSDK and
 * DataProbeProvider. sdk.account decides whether login succeeds and is cleared after every test.
 */
package com.miletra.univeralsdk;

import static com.unity3d.player.UnityHost.logs;
import static com.unity3d.player.UnityHost.elapse;
import static com.unity3d.player.UnityHost.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.unity3d.player.SharedJobs;
import com.unity3d.player.UnityHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The XN channel's own jobs, through MainActivity and H2EngineSDK with the XN stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XNChannelTest {
    private MainActivity m_Activity;

    @Before
    public void setUp() throws Exception {
        // 每个测试一个新进程的状态 (新的 XNPlatformUtil, 推送未关), 测试顺序无关
        reset(XNPlatformUtil.class, "s_Instance", null);
        reset(H2EngineSDK.class, "PushEnable", true);
        m_Activity = UnityHost.launch(MainActivity.class).get();
    }

    /**
     * Sets a static field by reflection; the null receiver works only for static fields.
     */
    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field _field = owner.getDeclaredField(name);
        _field.setAccessible(true);
        _field.set(null, value);
    }

    @After
    public void tearDown() {
        System.clearProperty("sdk.account");
    }

    @Test
    public void startInitsXnOnceAndCode100AddsNothing() {
        // Launching alone produces the one 10; code 100 must not init XN again.
        assertEquals(1, UnityHost.received(10).size());
        send("{\"code\":100}");
        assertEquals(1, UnityHost.received(10).size());
        assertEquals(1, logs("XNSDK").stream().filter(l -> l.startsWith("init ")).count());
    }

    @Test
    public void aPermissionsResultReachesXnWithItsRequestCode() {
        // Request code 7 has to reach XN's onRequestPermissionsResult unchanged.
        m_Activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        assertTrue(logs("XNSDK").contains("onRequestPermissionsResult 7"));
    }

    @Test
    public void loginWithAccountSendsInfoAndWithoutFails() throws Exception {
        send("{\"code\":101}");
        assertEquals(1, UnityHost.received(13).size());
        assertEquals(0, UnityHost.received(12).size());

        System.setProperty("sdk.account", "alice");
        send("{\"code\":101}");
        JSONObject _info = UnityHost.received(12).get(0).getJSONObject("info");
        assertEquals("alice", _info.getString("account"));
        assertEquals("alice", _info.getString("account_id"));
        assertTrue(_info.getString("token").length() > 0);
    }

    @Test
    public void logoutSends15ThenOpensLoginAgain() {
        System.setProperty("sdk.account", "bob");
        // With an account set, logout sends 15 and then logs in again, so the last two messages
        // are 15 and 12.
        send("{\"code\":102}");
        List<JSONObject> _all = UnityHost.received();
        assertEquals(15, _all.get(_all.size() - 2).optInt("code"));
        assertEquals(12, _all.get(_all.size() - 1).optInt("code"));
    }

    @Test
    public void payGoesToXnUnpaidAndCode20OnceWhileUnanswered() throws Exception {
        // Code 9's appID becomes the appid inside the pay request's extraData.
        send("{\"code\":9,\"appID\":\"app7\"}");
        String _pay = "{\"code\":104,\"orderId\":\"o1\",\"mount\":6,\"title\":\"60元宝\",\"cpInfo\":\"gem60\","
                + "\"level\":\"12\",\"roleID\":\"r9\",\"roleName\":\"Li Bai\",\"serverName\":\"S1\",\"cpSign\":\"sig\"}";
        H2EngineSDK.HandleUnityMessage(_pay);
        // 支付尚无应答时回到游戏: 只发一次 20
        m_Activity.onWindowFocusChanged(true);
        m_Activity.onWindowFocusChanged(true);
        assertEquals(1, UnityHost.received(20).size());
        elapse(1000); // 支付界面关闭
        assertEquals(1, UnityHost.received(19).size());
        String _params = logs("XNSDK").stream().filter(l -> l.startsWith("pay ")).findFirst().get();
        // mount 6 shows up as 6.0 in both prodPrice and payFee; the other fields pass through
        // under XN's names.
        for (String _value : new String[]{"prodPrice=6.0", "payFee=6.0", "cpOrderId=o1", "prodCode=gem60",
                "roleLevel=12", "roleId=r9", "roleName=Li Bai", "serverName=S1", "sign=sig"}) {
            assertTrue(_value, _params.contains(_value));
        }
        // extraData is JSON nested in the logged parameters. It runs from after "extraData=" (10
        // characters) up to and including the first brace of the final "}}", leaving out the outer
        // closing brace.
        JSONObject _extra = new JSONObject(_params.substring(_params.indexOf("extraData=") + 10, _params.lastIndexOf("}}") + 1));
        assertEquals("app7", _extra.getString("appid"));
        assertEquals("gem60", _extra.getString("cpinfo"));
        assertEquals("o1", _extra.getString("cporderid"));

        // 105 清除标记, 之后回到游戏不再发 20
        H2EngineSDK.HandleUnityMessage(_pay);
        H2EngineSDK.HandleUnityMessage("{\"code\":105}");
        m_Activity.onWindowFocusChanged(true);
        elapse(1000); // 支付界面关闭
        // After 105 the regained focus adds no 20, yet closing the pay screen still gives a second
        // 19.
        assertEquals(1, UnityHost.received(20).size());
        assertEquals(2, UnityHost.received(19).size());

        // 缺字段的支付被丢弃
        send("{\"code\":104,\"orderId\":\"o2\"}");
        // A 104 with only orderId never reaches XN, so there are still just two pay lines.
        assertEquals(2, logs("XNSDK").stream().filter(l -> l.startsWith("pay ")).count());
    }

    @Test
    public void roleCallsReachDataProbeAnd500SendsNothing() {
        int _before = UnityHost.received().size();
        // roleName loses its spaces in every event, so " Li Bai " and "Li Bai" both log as LiBai.
        // Code 500 logs nothing and sends Unity nothing.
        send("{\"code\":106,\"roleID\":\"r1\",\"roleName\":\" Li Bai \",\"serverName\":\"S1\",\"level\":\"1\"}");
        send("{\"code\":107,\"roleID\":\"r1\",\"roleName\":\"Li Bai\",\"serverName\":\"S1\",\"level\":\"2\"}");
        send("{\"code\":108,\"roleID\":\"r1\",\"roleName\":\"Li Bai\",\"serverName\":\"S1\",\"level\":\"3\"}");
        send("{\"code\":500}");
        List<String> _events = logs("DataProbeProvider");
        assertEquals(3, _events.size());
        assertEquals("createRole roleId=r1 roleName=LiBai serverName=S1 level=1", _events.get(0));
        assertTrue(_events.get(1).startsWith("startGame roleId=r1 roleName=LiBai ") && _events.get(1).endsWith("level=2"));
        assertTrue(_events.get(2).startsWith("userUpLevel ") && _events.get(2).endsWith("level=3"));
        assertEquals(_before, UnityHost.received().size());
    }

    @Test
    public void theSharedJobsAnswerThroughXnsDispatch() throws Exception {
        SharedJobs.check(m_Activity, MainActivity.class);
        // Deleting config.json after the shared checks shows that code 12 copies it afresh.
        new File(m_Activity.getExternalFilesDir(""), "config.json").delete();
        send("{\"code\":12,\"fileName\":\"config.json\"}");
        assertTrue(new File(m_Activity.getExternalFilesDir(""), "config.json").exists());
    }

    @Test
    public void code9SendsXnValuesFromManifest() throws Exception {
        send("{\"code\":9,\"appID\":\"app7\"}");
        // Code 9 answers clientID "0" and a 90 carrying XN's channel name and its xnappid and
        // xnversion values.
        assertEquals("0", UnityHost.received(4).get(0).getString("clientID"));
        JSONObject _keys = UnityHost.received(90).get(0);
        assertEquals("xn", _keys.getString("channelPlatform"));
        assertEquals("YOUR_XN_APP_ID", _keys.getString("xnappid"));
        assertEquals("1.3.3", _keys.getString("xnversion"));
    }
}
