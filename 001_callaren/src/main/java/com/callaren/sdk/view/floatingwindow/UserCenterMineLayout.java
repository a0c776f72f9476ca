/*
 * Mine page, the landing page of the user center. onCreateView wires its five buttons once, either
 * to the dialog's page switches or to a new customer-service dialog. onShow rereads the account,
 * user id and phone from SharedPreferenceUtil on each display, so a phone saved on the bind page
 * appears on return.
 */
package com.callaren.sdk.view.floatingwindow;

import android.app.Activity;
import android.view.View;

import com.callaren.sdk.dialog.MrCustomerServiceDialog;
import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * 我的：账号、用户ID、手机，修改密码、绑定手机、实名认证、联系客服、注销
 */
public class UserCenterMineLayout extends UserCenterBaseLayout {

    public UserCenterMineLayout(Activity act, MrUserCenterDialog dialog) {
        super(act, dialog, "mr_user_center_mine");
    }

    @Override
    protected void onCreateView() {
        onClick("user_center_modify_password", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.showModifyPassword(SharedPreferenceUtil.getUserId(mAct));
            }
        });
        onClick("user_center_bind_phone", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.showBind();
            }
        });
        onClick("user_center_real_name", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved real name is read on each click: an empty value opens the auth form,
                // and any other value opens the success page with the stored certificate number,
                // so a verified user goes straight to the success page.
                String userId = SharedPreferenceUtil.getUserId(mAct);
                String realName = SharedPreferenceUtil.getRealName(mAct, userId);
                if (realName.isEmpty()) {
                    mDialog.showRealNameAuth();
                } else {
                    mDialog.showRealNameAuthSuccess(realName, SharedPreferenceUtil.getCertificateNo(mAct, userId));
                }
            }
        });
        // A new customer-service dialog is built on every click rather than reused.
        onClick("user_center_customer_service", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SDK不知道充值总额
                new MrCustomerServiceDialog(mAct, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, "").show();
            }
        });
        onClick("user_center_logout", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.showLogout(SharedPreferenceUtil.getUsername(mAct));
            }
        });
    }

    /**
     * Runs before each display, and after onCreateView on the first one.
     */
    @Override
    protected void onShow() {
        String userId = SharedPreferenceUtil.getUserId(mAct);
        find("user_center_account").setText(SharedPreferenceUtil.getUsername(mAct));
        find("user_center_userid").setText(userId);
        find("user_center_phone").setText(SharedPreferenceUtil.getPhone(mAct, userId));
    }
}
