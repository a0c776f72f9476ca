package com.callaren.sdk.view;

/**
 * Presenter 绑定的界面
 */
public interface MrBaseView {
}
