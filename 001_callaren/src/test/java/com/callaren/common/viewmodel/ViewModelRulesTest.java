/*
 * Tests how the view models treat server replies. Cases are an empty or wrongly signed body, error
 * codes from the local server reaching the presenters and the game's pay callback, the account
 * saved after a qq login, and a network error while the server is down.
 */
package com.callaren.common.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.callaren.common.CommonMrSdk;
import com.callaren.common.MrTestBase;
import com.callaren.common.entity.pojo.TencentLoginInfo;
import com.callaren.common.entity.request.PayRequest;
import com.callaren.common.entity.request.PayStatusRequest;
import com.callaren.common.entity.request.TencentLoginRequest;
import com.callaren.common.entity.response.ThirdResponsePayData;
import com.callaren.common.present.login.MrThirdLoginPresent;
import com.callaren.common.present.pay.PayStatusPresent;
import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

public class ViewModelRulesTest extends MrTestBase {

    /** What a view model hands its presenter. */
    static class Present implements MrBasePresent {
        /**
         * Each field keeps only the last reply; isViewAttached is false and the other view hooks
         * do nothing.
         */
        ResponseData data;
        MrError error;

        public void detachView(MrBaseView baseView) {}

        public void attachView(MrBaseView baseView) {}

        public boolean isViewAttached() {
            return false;
        }

        public void cancelTask(int requestCode) {}

        public void onModelSuccess(ResponseData data) {
            this.data = data;
        }

        public void onModelFail(MrError error) {
            this.error = error;
        }
    }

    private static String signed(String data, String signedText) throws Exception {
        // BigInteger(1, …) reads the MD5 digest as unsigned and %032x pads it to 32 hex digits, so
        // a digest with leading zero bytes still yields a full-length sign.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signedText.getBytes("UTF-8"))));
        return "{\"code\":0,\"data\":" + data + ",\"sign\":\"" + md5 + "\"}";
    }

    @Test
    public void responsesNeedABodyAndTheirSign() throws Exception {
        Present present = new Present();
        PayViewModel model = new PayViewModel(present, new PayRequest(activity, new MrPayEntity()));
        // An empty body yields the shared NULL_ERROR instance, hence assertSame.
        model.handleResponse("");
        assertSame(MrConstants.NULL_ERROR, present.error);
        // The data says amt 6 but the sign covers amt=7, so the check fails. Signing
        // "amt=6&cno=G9", key=value pairs joined by & in alphabetical key order, passes, and the
        // data parses as ThirdResponsePayData.
        model.handleResponse(signed("{\"cno\":\"G9\",\"amt\":6}", "amt=7&cno=G9"));
        assertSame(MrConstants.ILLEGAL_ERROR, present.error);
        model.handleResponse(signed("{\"cno\":\"G9\",\"amt\":6}", "amt=6&cno=G9"));
        assertEquals("G9", ((ThirdResponsePayData) present.data).getCno());
    }

    @Test
    public void serverErrorsReachThePresenterAndStopThePay() throws Exception {
        MrPayEntity order = new MrPayEntity();
        // A fresh order number and no productid, which the server rejects with "missing
        // productid".
        order.setGamecno("G" + System.nanoTime());
        Present created = new Present();
        Result<Void> status = new Result<>();
        new PayViewModel(created, new PayRequest(activity, order)).execute();
        // All three requests start before a single settle. Create and the SDK pay fail with 1001,
        // the status request fails with 1002, and the game callback fires exactly once.
        new PayStatusViewModel(activity, new PayStatusPresent(activity, order, status), new PayStatusRequest(activity, order)).execute();
        Result<Void> game = new Result<>();
        CommonMrSdk.getInstance().pay(activity, order, game);
        settle();
        assertEquals(1001, created.error.getCode());
        assertEquals("missing productid", created.error.getMsg());
        assertEquals(1002, status.error.getCode());
        assertEquals(1001, game.error.getCode());
        assertEquals(1, game.count);
    }

    private Result<ResponseLoginData> tencentLogin(String openId) throws InterruptedException {
        Result<ResponseLoginData> result = new Result<>();
        TencentLoginInfo info = new TencentLoginInfo(openId, "key", "token", "pf", "pfkey", "qq");
        new LoginViewModel(activity, new MrThirdLoginPresent(activity, result), new TencentLoginRequest(activity, info)).execute();
        settle();
        return result;
    }

    @Test
    public void tencentLoginSavesTheAccount() throws Exception {
        // A qq login stores the openid as both username and saved password, and the uid in
        // preferences and in DataCacheHandler.
        ResponseLoginData user = tencentLogin("open42").data;
        assertEquals("open42", user.getUsername());
        assertEquals("qq", user.getUserType());
        assertEquals("open42", SharedPreferenceUtil.getPassword(activity));
        assertEquals(user.getUid(), SharedPreferenceUtil.getUserId(activity));
        assertEquals(user.getUid(), DataCacheHandler.getUserid());

        // An empty openid fails with 1001, and the server's message appears as a toast.
        assertEquals(1001, tencentLogin("").error.getCode());
        assertEquals("missing openid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheServerRequestsFail() throws Exception {
        // With the server stopped, the login fails with the shared NETWORK_ERROR and no data. The
        // server is restarted so teardown stops a running server.
        server.stop();
        Result<ResponseLoginData> result = tencentLogin("open42");
        assertSame(MrConstants.NETWORK_ERROR, result.error);
        assertNull(result.data);
        server.start();
    }
}
