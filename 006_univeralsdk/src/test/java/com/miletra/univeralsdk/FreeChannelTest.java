package com.miletra.univeralsdk;

import static com.unity3d.player.UnityHost.launch;
import static com.unity3d.player.UnityHost.logs;
import static com.unity3d.player.UnityHost.received;
import static com.unity3d.player.UnityHost.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import cn.jpush.android.api.JPushInterface;

import com.allugame.freesdk.port.FreePlatform;

import com.unity3d.player.SharedJobs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Free build's own jobs, through H2EngineSDK as MainActivity joins it, with the Free stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FreeChannelTest {

    /**
     * Both the system property and the static sPaid field outlive a single test in the same JVM,
     * so they are reset after each test.
     */
    @After
    public void tearDown() throws Exception {
        System.clearProperty("sdk.account");
        setPaid(false);
    }

    // 只有测试把计费替身设为已支付
    private static void setPaid(boolean paid) throws Exception {
        // sPaid is a private static field, so it is opened by reflection and set with a null
        // target.
        Field _paid = FreePlatform.class.getDeclaredField("sPaid");
        _paid.setAccessible(true);
        _paid.set(null, paid);
    }

    private static ActivityController<MainActivity> start() {
        return launch(MainActivity.class);
    }

    @Test
    public void lifecycleReachesFreePlatformAndDestroyEndsTracking() {
        start().pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestory"), logs("FreePlatform"));
        assertEquals(Arrays.asList("exitSdk"), logs("Tracking"));
    }

    @Test
    public void initLoginSwitchAccountAndLogoutAnswerTheirCodes() throws Exception {
        start();
        send("{\"code\":100}");
        assertEquals(1, received(10).size());
        send("{\"code\":101}");
        // With no sdk.account set, sign-in cancels, so code 101 is answered with code 14, the
        // login-cancel code.
        assertEquals("no account: the user cancelled", 1, received(14).size());
        send("{\"code\":103}");
        // switchAccount uses the same listener, so its cancel is also code 14, which raises the
        // count to 2, while code 17 is not sent.
        assertEquals(2, received(14).size());
        assertEquals(0, received(17).size());

        System.setProperty("sdk.account", "alice");
        send("{\"code\":101}");
        JSONObject _info = received(12).get(0).getJSONObject("info");
        assertEquals("alice", _info.getString("account"));
        assertFalse(_info.getString("token").isEmpty());
        assertFalse(_info.getString("account_id").isEmpty());
        System.setProperty("sdk.account", "bob");
        send("{\"code\":103}");
        JSONObject _switched = received(17).get(0);
        assertEquals("bob", _switched.getJSONObject("info").getString("account"));
        // The switch answered only with 17, so the count for 12 stays at 1. This shows that okCode
        // alone separates the two success paths.
        assertEquals(1, received(12).size());

        send("{\"code\":102}");
        assertEquals(1, received(15).size());
        // The full order is init 10, two cancels 14, login 12, switch 17 and logout 15.
        assertEquals(Arrays.asList(10, 14, 14, 12, 17, 15), codes());
    }

    @Test
    public void payReachesFreePlatformAndAnswersUnpaidOrPaidAndAMissingFieldDropsIt() throws Exception {
        start();
        send("{\"code\":104,\"title\":\"60 gems\",\"orderId\":\"A-1\",\"mount\":6.5,\"cpInfo\":\"srv1\"}");
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "pay 60 gems A-1 6.5 srv1"), logs("FreePlatform"));
        assertEquals(1, received(19).size());
        setPaid(true);
        send("{\"code\":104,\"title\":\"60 gems\",\"orderId\":\"A-2\",\"mount\":6.5,\"cpInfo\":\"srv1\"}");
        assertEquals(1, received(18).size());
        // This job lacks orderId. It is dropped before reaching FreePlatform, so no code is sent
        // (the codes stay 19 then 18) and the log count is 5: three lifecycle lines plus two pays.
        send("{\"code\":104,\"title\":\"60 gems\",\"mount\":6.5,\"cpInfo\":\"srv1\"}");
        assertEquals(Arrays.asList(19, 18), codes());
        assertEquals(5, logs("FreePlatform").size());
    }

    @Test
    public void trackingGetsThePaymentAndTheManifestAppIdWithTheChannel() {
        start();
        // Of the two 105 jobs, only the first, which carries moneyType, reaches Tracking. The 400
        // job passes the manifest app id with the given channel. None of these jobs sends anything
        // back to Unity.
        send("{\"code\":105,\"orderID\":\"A-1\",\"payType\":\"alipay\",\"moneyType\":\"CNY\",\"money\":6.5}");
        send("{\"code\":400,\"clientPkgID\":\"cps_01\"}");
        send("{\"code\":105,\"orderID\":\"A-1\",\"payType\":\"alipay\",\"money\":6.5}");
        assertEquals(Arrays.asList("setPayment A-1 alipay CNY 6.5", "initWithKeyAndChannelId YOUR_TRACK_APP_ID cps_01"),
                logs("Tracking"));
        assertEquals(0, received().size());
    }

    @Test
    public void initReportsStorageTheDeviceAndThePushIdThenEndsWith90() throws Exception {
        start();
        // One code-9 job yields 5, 3, 4 and 90, then a second 4 once the registration broadcast
        // arrives.
        send("{\"code\":9}");
        assertEquals("the push id again from the registration broadcast", Arrays.asList(5, 3, 4, 90, 4), codes());
        String _id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        assertFalse(_id.isEmpty());
        assertEquals(_id, received(4).get(0).getString("clientID"));
    }

    @Test
    public void theSharedJobsAnswerThroughFreesDispatch() throws Exception {
        SharedJobs.check(start().get(), MainActivity.class);
    }

    /**
     * Collects the codes of all received messages in arrival order; optInt gives 0 for a message
     * with no code.
     */
    private static List<Integer> codes() {
        List<Integer> _codes = new ArrayList<>();
        for (JSONObject _message : received()) {
            _codes.add(_message.optInt("code"));
        }
        return _codes;
    }
}
