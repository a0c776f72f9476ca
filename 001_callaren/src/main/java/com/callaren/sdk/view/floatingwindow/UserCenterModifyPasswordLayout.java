/*
 * Password-change page. Checks run in a fixed order and stop at the first failure: the old
 * password against the one saved password, then an empty new password, then a repeat that differs.
 * On success the saved password and the username's entry in the saved account list both get the
 * new value, and the dialog returns to Mine.
 */
package com.callaren.sdk.view.floatingwindow;

import android.app.Activity;
import android.view.View;

import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.utils.LocalAccounts;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * 修改密码：原密码须是保存的密码，两次新密码相同且不为空
 */
public class UserCenterModifyPasswordLayout extends UserCenterBaseLayout {
    /**
     * Only used in the log line after a change; the checks read the global saved password, not one
     * kept per id.
     */
    private String mUserId;

    public UserCenterModifyPasswordLayout(Activity act, MrUserCenterDialog dialog, String userId) {
        super(act, dialog, "mr_user_center_modify_password");
        mUserId = userId;
    }

    @Override
    protected void onCreateView() {
        onClick("user_center_modify_confirm", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPassword = text("user_center_new_password");
                if (!text("user_center_old_password").equals(SharedPreferenceUtil.getPassword(mAct))) {
                    toast("原密码不正确");
                } else if (newPassword.isEmpty()) {
                    toast("新密码不能为空");
                } else if (!newPassword.equals(text("user_center_repeat_password"))) {
                    toast("两次输入的新密码不一致");
                } else {
                    SharedPreferenceUtil.putPassword(mAct, newPassword);
                    SharedPreferenceUtil.putAccounts(mAct, new LocalAccounts.Account(SharedPreferenceUtil.getUsername(mAct), newPassword));
                    MrLogger.d("password modified: " + mUserId);
                    toast("密码修改成功");
                    mDialog.showMine();
                }
            }
        });
    }

    /**
     * Clears all three fields on each display, because the inflated view and its typed text
     * survive between visits.
     */
    @Override
    protected void onShow() {
        find("user_center_old_password").setText("");
        find("user_center_new_password").setText("");
        find("user_center_repeat_password").setText("");
    }
}
