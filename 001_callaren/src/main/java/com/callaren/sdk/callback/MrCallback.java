/*
 * Generic two-way result callback; T is the success payload, with Void used where there is none.
 */
package com.callaren.sdk.callback;

import com.callaren.sdk.entity.MrError;

/**
 * SDK的结果回调
 */
public interface MrCallback<T> {
    void onSuccess(T data);

    void onFail(MrError error);
}
