/*
 * Presenter contract that MrViewModel subclasses report to through onModelSuccess and onModelFail.
 * It also has methods to attach and detach a view and to cancel a task by request code.
 */
package com.callaren.sdk.present;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.view.MrBaseView;

/**
 * Presenter: MrViewModel 的结果交给它
 */
public interface MrBasePresent {
    void detachView(MrBaseView baseView);

    void attachView(MrBaseView baseView);

    boolean isViewAttached();

    void cancelTask(int requestCode);

    void onModelSuccess(ResponseData data);

    void onModelFail(MrError error);
}
