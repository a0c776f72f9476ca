/*
 * Tests MainActivity's SP channel through UnityHost. Commands go in as JSON with a numeric code
 * via send, and the checks count the replies received returns for a code or read
 * SPGameController's log lines. Each test launches a fresh activity and covers start, push id,
 * login, logout, pay, pause and resume, or role data.
 */
package com.miletra.univeralsdk;

import static com.unity3d.player.UnityHost.elapse;
import static com.unity3d.player.UnityHost.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.sp.sdk.core.SPGameController;
import com.unity3d.player.SharedJobs;
import com.unity3d.player.UnityHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The SP channel's own jobs, through H2EngineSDK as MainActivity joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpChannelTest {
    /**
     * Pay command with 6 in mount; the pay log shows the amount as 6.0, with cpInfo and orderId as
     * cpinfo and cporderid.
     */
    private static final String PAY = "{\"code\":104,\"title\":\"60 gems\",\"cpInfo\":\"gem60\",\"orderId\":\"o-1\",\"mount\":6}";
    private ActivityController<MainActivity> m_Controller;

    @Before
    public void setUp() {
        m_Controller = UnityHost.launch(MainActivity.class);
    }

    @Test
    public void startShowsUnityAndInitsSp() {
        // Start must add exactly one child to unity_view and send one code 10 reply.
        FrameLayout _unity = m_Controller.get().findViewById(R.id.unity_view);
        assertEquals(1, _unity.getChildCount());
        assertEquals(1, UnityHost.received(10).size());
    }

    @Test
    public void initSendsPushIdFromInitAndReceiver() throws Exception {
        send("{\"code\":9,\"appID\":\"sp01\"}");
        String _id = JPushInterface.getRegistrationID(m_Controller.get());
        assertFalse(_id.isEmpty());
        // Expects two code 4 replies, both carrying the registration id as clientID, plus a code
        // 90 reply naming channel platform sp.
        List<JSONObject> _push = UnityHost.received(4);
        assertEquals(2, _push.size());
        for (JSONObject _message : _push) {
            assertEquals(_id, _message.getString("clientID"));
        }
        assertEquals("sp", UnityHost.received(90).get(0).getString("channelPlatform"));
    }

    @Test
    public void loginSendsAccountOrFails() throws Exception {
        // sdk.account is set only around the first login and cleared in finally. The second login
        // therefore has no account and yields a single code 13 without info.
        System.setProperty("sdk.account", "alice");
        try {
            send("{\"code\":101}");
        } finally {
            System.clearProperty("sdk.account");
        }
        // The code 12 reply carries the account plus a non-empty token and session_id, with
        // timeStamp as a string.
        JSONObject _info = UnityHost.received(12).get(0).getJSONObject("info");
        assertEquals("alice", _info.getString("account"));
        assertFalse(_info.getString("token").isEmpty());
        assertFalse(_info.getString("session_id").isEmpty());
        assertTrue(_info.get("timeStamp") instanceof String);

        send("{\"code\":101}");
        List<JSONObject> _failed = UnityHost.received(13);
        assertEquals(1, _failed.size());
        assertFalse(_failed.get(0).has("info"));
    }

    @Test
    public void logoutAnswersThroughListener() {
        send("{\"code\":102}");
        assertEquals(1, UnityHost.received(15).size());
    }

    @Test
    public void payUnpaidFailsAndResumeWithoutAnswerCancelsOnce() throws Exception {
        // Init comes first so the pay extra carries appid sp01.
        send("{\"code\":9,\"appID\":\"sp01\"}");
        send(PAY);
        String _pay = UnityHost.logs("SPGameController").stream().filter(_line -> _line.startsWith("pay ")).findFirst().get();
        assertTrue(_pay, _pay.startsWith("pay 6.0 "));
        JSONObject _extra = new JSONObject(_pay.substring(_pay.indexOf('{')));
        assertEquals("sp01", _extra.getString("appid"));
        assertEquals("gem60", _extra.getString("cpinfo"));
        assertEquals("o-1", _extra.getString("cporderid"));

        // Two pause-resume cycles still give only one code 20, and one code 19 follows the 1000 ms
        // elapse.
        m_Controller.pause().resume();
        m_Controller.pause().resume();
        assertEquals(1, UnityHost.received(20).size());
        elapse(1000); // 支付界面关闭
        assertEquals(1, UnityHost.received(19).size());

        // 105 解除付款锁定: 回到游戏不再发 20
        send(PAY);
        send("{\"code\":105}");
        m_Controller.pause().resume();
        elapse(1000); // 支付界面关闭
        // Totals are cumulative: 20 stays at 1 and 19 reaches 2.
        assertEquals(1, UnityHost.received(20).size());
        assertEquals(2, UnityHost.received(19).size());
    }

    @Test
    public void paidSends18AndClearsFlag() throws Exception {
        // Sets SPGameController's private static sPaid by reflection and resets it in finally, so
        // later tests start unpaid.
        Field _paid = SPGameController.class.getDeclaredField("sPaid");
        _paid.setAccessible(true);
        _paid.setBoolean(null, true);
        try {
            send(PAY);
            elapse(1000); // 支付界面关闭
        } finally {
            _paid.setBoolean(null, false);
        }
        // Resuming after a paid pay gives one code 18 and no code 20.
        m_Controller.pause().resume();
        assertEquals(1, UnityHost.received(18).size());
        assertEquals(0, UnityHost.received(20).size());
    }

    @Test
    public void theSharedJobsAnswerThroughSpsDispatch() throws Exception {
        SharedJobs.check(m_Controller.get(), MainActivity.class);
        assertTrue("a restart ends the activity", m_Controller.get().isFinishing());
    }

    @Test
    public void roleDataGoesToSpByTypeWithoutSpaces() {
        String _role = ",\"sid\":\"1\",\"serverName\":\"S1\",\"roleID\":\"r1\",\"roleName\":\" Ab Cd \",\"level\":\"3\","
                + "\"familyName\":\"Fam ily\",\"gameName\":\"xj\",\"job\":\"mage\",\"vipLevel\":\"2\",\"money\":\"100\"}";
        // Codes 106, 107 and 108 become setGameData types 1, 2 and 3 in order. Spaces are
        // stripped, so " Ab Cd " becomes AbCd and "Fam ily" becomes Family, and sid, familyName,
        // job, vipLevel and money are logged as serverid, partyName, roleType, vip and gamemoney.
        for (int _code = 106; _code <= 108; _code++) {
            send("{\"code\":" + _code + _role);
        }
        // 缺字段的命令被丢弃
        send("{\"code\":106,\"sid\":\"1\"}");
        // Only three lines, because the 106 command with missing fields is dropped.
        List<String> _data = UnityHost.logs("SPGameController").stream().filter(_line -> _line.startsWith("setGameData ")).collect(Collectors.toList());
        assertEquals(3, _data.size());
        for (int _type = 1; _type <= 3; _type++) {
            assertEquals("setGameData " + _type + " serverid=1 serverName=S1 roleId=r1 roleName=AbCd level=3 partyName=Family"
                    + " gameName=xj roleType=mage vip=2 gamemoney=100", _data.get(_type - 1));
        }
    }
}
