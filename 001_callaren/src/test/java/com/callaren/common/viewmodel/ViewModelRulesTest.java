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
        String _md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signedText.getBytes("UTF-8"))));
        return "{\"code\":0,\"data\":" + data + ",\"sign\":\"" + _md5 + "\"}";
    }

    @Test
    public void responsesNeedABodyAndTheirSign() throws Exception {
        Present _present = new Present();
        PayViewModel _model = new PayViewModel(_present, new PayRequest(activity, new MrPayEntity()));
        _model.handleResponse("");
        assertSame(MrConstants.NULL_ERROR, _present.error);
        _model.handleResponse(signed("{\"cno\":\"G9\",\"amt\":6}", "amt=7&cno=G9"));
        assertSame(MrConstants.ILLEGAL_ERROR, _present.error);
        _model.handleResponse(signed("{\"cno\":\"G9\",\"amt\":6}", "amt=6&cno=G9"));
        assertEquals("G9", ((ThirdResponsePayData) _present.data).getCno());
    }

    @Test
    public void serverErrorsReachThePresenterAndStopThePay() throws Exception {
        MrPayEntity _order = new MrPayEntity();
        _order.setGamecno("G" + System.nanoTime());
        Present _created = new Present();
        Present _status = new Present();
        new PayViewModel(_created, new PayRequest(activity, _order)).execute();
        new PayStatusViewModel(activity, _status, new PayStatusRequest(activity, _order)).execute();
        Result<Void> _game = new Result<>();
        CommonMrSdk.getInstance().pay(activity, _order, _game);
        settle();
        assertEquals(1001, _created.error.getCode());
        assertEquals("missing productid", _created.error.getMsg());
        assertEquals(1002, _status.error.getCode());
        assertEquals(0, _game.count);
    }

    private Result<ResponseLoginData> tencentLogin(String openId) throws InterruptedException {
        Result<ResponseLoginData> _result = new Result<>();
        TencentLoginInfo _info = new TencentLoginInfo(openId, "key", "token", "pf", "pfkey", "qq");
        new LoginViewModel(activity, new MrThirdLoginPresent(activity, _result), new TencentLoginRequest(activity, _info)).execute();
        settle();
        return _result;
    }

    @Test
    public void tencentLoginSavesTheAccount() throws Exception {
        ResponseLoginData _user = tencentLogin("open42").data;
        assertEquals("open42", _user.getUsername());
        assertEquals("qq", _user.getUserType());
        assertEquals("open42", SharedPreferenceUtil.getPassword(activity));
        assertEquals(_user.getUid(), SharedPreferenceUtil.getUserId(activity));
        assertEquals(_user.getUid(), DataCacheHandler.getUserid());

        assertEquals(1001, tencentLogin("").error.getCode());
        assertEquals("missing openid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheServerRequestsFail() throws Exception {
        server.stop();
        Result<ResponseLoginData> _result = tencentLogin("open42");
        assertSame(MrConstants.NETWORK_ERROR, _result.error);
        assertNull(_result.data);
        server.start();
    }
}
