/*
 * Fetches the game announcement through the MrViewModel request flow. Any non-empty response body
 * is shown as-is in an MrGameBroadcastDialog. An empty body shows nothing, and both outcome
 * callbacks are empty, so the presenter hears nothing from this class.
 */
package com.callaren.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.dialog.MrGameBroadcastDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 获取游戏公告
 *
 */
public class GameBroadcastViewModel extends MrViewModel {

    /**
     * Used to build the dialog, so it must be a context that can show a dialog, such as an
     * Activity.
     */
    Context context;

    public GameBroadcastViewModel(Context context, MrBasePresent r2Present, RequestData requestData) {
        super(r2Present, requestData);
        this.context = context;
    }

    @Override
    protected void handleResponse(String response) {
        if(!TextUtils.isEmpty(response)){
            new MrGameBroadcastDialog(context, response).show();
        }
    }

    @Override
    public void onOpSuccess(ResponseData data) {

    }

    @Override
    public void onOpFail(MrError error) {

    }
}
