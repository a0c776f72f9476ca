/*
 * Robolectric tests of the CommonMrSdk singleton against MrTestBase's local server. They cover the
 * notice shown on init, a pay that succeeds only after the server holds the order's result, and
 * cancelling the exit dialog. Each helper calls settle() so request threads and main-looper work
 * finish before the Result is read.
 */
package com.callaren.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.callaren.common.entity.pojo.TencentLoginInfo;
import com.callaren.common.entity.pojo.TencentPayInfo;
import com.callaren.common.entity.request.tencent.TencentRequestPayResultData;
import com.callaren.common.impl.mrgame.MrGameSdk;
import com.callaren.common.present.pay.EmptyPayPresent;
import com.callaren.common.viewmodel.NoOpViewModel;
import com.callaren.sdk.MrSDK;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

public class CommonMrSdkTest extends MrTestBase {
    /**
     * One instance serves all tests; onCreate hands it each test's new activity.
     */
    private final CommonMrSdk sdk = CommonMrSdk.getInstance();

    @Before
    public void createSdk() {
        sdk.onCreate(activity);
    }

    private Result<Void> init() throws InterruptedException {
        Result<Void> result = new Result<>();
        sdk.init(activity, new MrInitEntity(), result);
        settle();
        return result;
    }

    @Test
    public void theNoticeShowsItsPageAndASecondInitNeitherActivatesNorShowsIt() throws Exception {
        // The notice HTML comes from the mr.notice property and must reach the web view unchanged,
        // '#' and '%' included.
        System.setProperty("mr.notice", "<p>今晚维护 #2 100%</p>");
        init();
        Dialog notice = ShadowDialog.getLatestDialog();
        WebView page = notice.findViewById(R.id.mr_broadcast_dialog_webview);
        assertEquals("<p>今晚维护 #2 100%</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        notice.findViewById(R.id.mr_broadcast_dialog_close).performClick();
        assertFalse(notice.isShowing());

        // Clearing the log and the property isolates the second init. It must call back once, log
        // START_APP only with audience_type 1, log no activate_app and open no new dialog.
        ShadowLog.clear();
        System.clearProperty("mr.notice");
        Result<Void> second = init();
        assertEquals(1, second.count);
        assertFalse(log("GDTAction").contains("\"audience_type\":0"));
        assertTrue(log("GDTAction").contains("START_APP {\"audience_type\":1}"));
        assertFalse(log("AnalySDK").contains("activate_app"));
        assertEquals(notice, ShadowDialog.getLatestDialog());
    }

    /**
     * Writes MrSDK's private static sPaid by reflection; callers reset it in finally because
     * static state outlives the test.
     */
    private static void setPaid(boolean paid) throws Exception {
        Field field = MrSDK.class.getDeclaredField("sPaid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    private Result<Void> pay(MrPayEntity order) throws InterruptedException {
        Result<Void> result = new Result<>();
        sdk.pay(activity, order, result);
        settle();
        return result;
    }

    @Test
    public void aPaidOrderEndsOnlyOnceTheServerHasItsResult() throws Exception {
        MrPayEntity order = new MrPayEntity();
        order.setProductid("gem60");
        // nanoTime gives each run its own order number.
        order.setGamecno("G" + System.nanoTime());
        order.setChannel("1");
        try {
            setPaid(true);
            // With sPaid set but no result on the server yet, pay fails and tracks no payment
            // event.
            assertEquals("支付未完成", pay(order).error.getMsg());
            assertFalse(log("AnalySDK").contains("trackPayEvent"));

            // A pay-result request reports the order, amount 600, to the server first; the second
            // pay must then succeed exactly once and log the purchase.
            TencentLoginInfo qq = new TencentLoginInfo("openid1", "key", "token", "pf", "pfkey", "qq");
            new NoOpViewModel(new EmptyPayPresent(), new TencentRequestPayResultData(activity,
                    new TencentPayInfo(order.getGamecno(), 600, qq))).execute();
            settle();
            Result<Void> paid = pay(order);
            assertEquals(1, paid.count);
            assertNull(paid.error);
            assertTrue(log("GDTAction").contains("logAction PURCHASE"));
            assertTrue(log("AnalySDK").contains("trackPayEvent"));
        } finally {
            setPaid(false);
        }
    }

    @Test
    public void exitDialogCancelKeepsTheGame() throws Exception {
        // Pressing the negative button must dismiss the dialog without finishing the activity.
        new MrGameSdk().showExitGameDialog(activity);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }
}
