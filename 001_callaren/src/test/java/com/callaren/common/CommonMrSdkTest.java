package com.callaren.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.callaren.common.entity.pojo.TencentLoginInfo;
import com.callaren.common.entity.pojo.TencentPayInfo;
import com.callaren.common.entity.request.tencent.TencentRequestPayResultData;
import com.callaren.common.impl.mrgame.MrGameSdk;
import com.callaren.common.present.pay.EmptyPayPresent;
import com.callaren.common.viewmodel.NoOpViewModel;
import com.callaren.sdk.MrSDK;
import com.callaren.sdk.dialog.MrCustomerServiceDialog;
import com.callaren.sdk.dialog.MrGameBroadcastDialog;
import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.DataCacheHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CommonMrSdkTest extends MrTestBase {
    private final CommonMrSdk sdk = CommonMrSdk.getInstance();

    @Before
    public void createSdk() {
        sdk.onCreate(activity);
    }

    private Result<Void> init() throws InterruptedException {
        Result<Void> _result = new Result<>();
        sdk.init(activity, new MrInitEntity(), _result);
        settle();
        return _result;
    }

    @Test
    public void initActivatesOnceAndShowsTheNotice() throws Exception {
        System.setProperty("mr.notice", "<p>今晚维护</p>");
        Result<Void> _first = init();
        assertEquals(1, _first.count);
        assertNull(_first.error);
        assertTrue(log("GDTAction").contains("START_APP {\"audience_type\":0}"));
        assertTrue(log("GDTAction").contains("START_APP {\"audience_type\":1}"));
        assertTrue(log("AnalySDK").contains("trackEvent activate_app"));
        Dialog _notice = ShadowDialog.getLatestDialog();
        assertTrue(_notice instanceof MrGameBroadcastDialog && _notice.isShowing());
        WebView _page = _notice.findViewById(R.id.mr_broadcast_dialog_webview);
        assertTrue(shadowOf(_page).getLastLoadData().data.contains("今晚维护"));
        _notice.findViewById(R.id.mr_broadcast_dialog_close).performClick();
        assertFalse(_notice.isShowing());

        ShadowLog.clear();
        System.clearProperty("mr.notice");
        init();
        assertFalse(log("GDTAction").contains("\"audience_type\":0"));
        assertTrue(log("GDTAction").contains("START_APP {\"audience_type\":1}"));
        assertFalse(log("AnalySDK").contains("activate_app"));
        assertEquals(_notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginReportsTheUserAndShowsTheFloatingWindow() throws Exception {
        String _account = "alice" + System.nanoTime();
        System.setProperty("sdk.account", _account);
        Result<ResponseLoginData> _result = new Result<>();
        sdk.loginWithUI(activity, _result);
        settle();
        ResponseLoginData _user = _result.data;
        assertEquals(_account, _user.getUsername());
        assertEquals(_user.getUid(), DataCacheHandler.getUserid());
        assertTrue(_user.isNew() && !_user.getVsign().isEmpty());
        assertTrue(log("AnalySDK").contains("userRegist uid=" + _user.getUid()));
        assertTrue(log("AnalySDK").contains("userLogin uid=" + _user.getUid()));
        assertTrue(log("GDTAction").contains("logAction REGISTER"));

        ArrayList<View> _floating = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(_floating, "用户中心", View.FIND_VIEWS_WITH_TEXT);
        _floating.get(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MrUserCenterDialog);

        System.clearProperty("sdk.account");
        Result<ResponseLoginData> _cancelled = new Result<>();
        sdk.loginWithUI(activity, _cancelled);
        settle();
        assertEquals("cancel", _cancelled.error.getMsg());
    }

    @Test
    public void logOutSucceeds() throws Exception {
        Result<Void> _result = new Result<>();
        sdk.logOut(activity, _result);
        settle();
        assertEquals(1, _result.count);
        assertNull(_result.error);
    }

    private static void setPaid(boolean paid) throws Exception {
        Field _paid = MrSDK.class.getDeclaredField("sPaid");
        _paid.setAccessible(true);
        _paid.set(null, paid);
    }

    private Result<Void> pay(MrPayEntity order) throws InterruptedException {
        Result<Void> _result = new Result<>();
        sdk.pay(activity, order, _result);
        settle();
        return _result;
    }

    @Test
    public void payEndsWithTheOrderStatus() throws Exception {
        MrPayEntity _order = new MrPayEntity();
        _order.setProductid("gem60");
        _order.setGamecno("G" + System.nanoTime());
        _order.setChannel("1");
        assertEquals("unpaid", pay(_order).error.getMsg());
        try {
            setPaid(true);
            assertEquals("支付未完成", pay(_order).error.getMsg());
            assertFalse(log("AnalySDK").contains("trackPayEvent"));

            TencentLoginInfo _qq = new TencentLoginInfo("openid1", "key", "token", "pf", "pfkey", "qq");
            new NoOpViewModel(new EmptyPayPresent(), new TencentRequestPayResultData(activity,
                    new TencentPayInfo(_order.getGamecno(), 600, _qq))).execute();
            settle();
            Result<Void> _paid = pay(_order);
            assertEquals(1, _paid.count);
            assertNull(_paid.error);
            assertTrue(log("GDTAction").contains("logAction PURCHASE"));
            assertTrue(log("AnalySDK").contains("trackPayEvent"));
        } finally {
            setPaid(false);
        }
    }

    @Test
    public void roleGoesToMobAndTheCustomerService() {
        MrRoleEntity _role = new MrRoleEntity();
        _role.setRoleid("r7");
        _role.setServerId("s3");
        _role.setRoleName("勇者\"一号\"");
        sdk.sendRoleCreateData(activity, _role);
        sdk.sendRoleLoginData(activity, _role);
        assertTrue(log("AnalySDK").contains("roleCreate uid=" + DataCacheHandler.getUserid() + " roleId=r7 roName=勇者\"一号\""));
        assertTrue(log("AnalySDK").contains("roleLogin uid="));

        MrCustomerServiceDialog _service = new MrCustomerServiceDialog(activity, android.R.style.Theme_Translucent_NoTitleBar, "");
        _service.show();
        WebView _page = _service.findViewById(R.id.mr_contact_us_webview);
        String _html = shadowOf(_page).getLastLoadDataWithBaseURL().data;
        assertTrue(_html.contains("name:\"游客\""));
        assertTrue(_html.contains("\"value\":\"Callaren\""));
        assertTrue(_html.contains("\"value\":\"s3\""));
        assertTrue(_html.contains("\"value\":\"勇者\\\"一号\\\"\""));
        _service.findViewById(R.id.mr_close).performClick();
        assertFalse(_service.isShowing());
    }

    @Test
    public void exitDialogCancelKeepsTheGame() throws Exception {
        new MrGameSdk().showExitGameDialog(activity);
        AlertDialog _exit = (AlertDialog) ShadowDialog.getLatestDialog();
        _exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(_exit.isShowing());
        assertFalse(activity.isFinishing());
    }
}
