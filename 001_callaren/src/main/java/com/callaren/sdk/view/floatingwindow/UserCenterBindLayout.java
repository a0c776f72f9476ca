/*
 * Phone-binding page: confirm saves the trimmed input as the current user's phone and returns to
 * Mine, whose onShow then shows the new number.
 */
package com.callaren.sdk.view.floatingwindow;

import android.app.Activity;
import android.view.View;

import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * 绑定手机：11位数字
 */
public class UserCenterBindLayout extends UserCenterBaseLayout {

    public UserCenterBindLayout(Activity act, MrUserCenterDialog dialog) {
        super(act, dialog, "mr_user_center_bind");
    }

    @Override
    protected void onCreateView() {
        onClick("user_center_bind_confirm", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = text("user_center_bind_phone_input");
                // matches needs the whole string to be exactly 11 digits, so "1380013800" (ten
                // digits) or any letter is rejected.
                if (!phone.matches("\\d{11}")) {
                    toast("请输入11位手机号");
                    return;
                }
                SharedPreferenceUtil.putPhone(mAct, SharedPreferenceUtil.getUserId(mAct), phone);
                toast("绑定成功");
                mDialog.showMine();
            }
        });
    }
}
