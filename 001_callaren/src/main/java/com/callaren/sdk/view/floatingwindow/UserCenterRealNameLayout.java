/*
 * Real-name page: confirm accepts a non-empty name and an ID number that passes isIdNumber, saves
 * both for the current user and opens the success page with the unmasked values.
 */
package com.callaren.sdk.view.floatingwindow;

import android.app.Activity;
import android.view.View;

import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * 实名认证：姓名和18位身份证号（校验码按 GB 11643）
 */
public class UserCenterRealNameLayout extends UserCenterBaseLayout {
    /**
     * One weight for each of the first 17 digits; the weighted sum mod 11 indexes CHECK_CODES to
     * give the expected last character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public UserCenterRealNameLayout(Activity act, MrUserCenterDialog dialog) {
        super(act, dialog, "mr_user_center_real_name");
    }

    /**
     * Example "11010519491231002x": the weighted sum is 167, 167 % 11 = 2 and CHECK_CODES[2] is
     * 'X', which matches the upper-cased last character, while the same number ending in '1'
     * fails. The regex runs first, so charAt(i) - '0' only ever sees digits.
     */
    static boolean isIdNumber(String number) {
        if (!number.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    @Override
    protected void onCreateView() {
        onClick("user_center_real_name_confirm", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = text("user_center_real_name_input");
                String number = text("user_center_id_number_input");
                if (name.isEmpty()) {
                    toast("请输入真实姓名");
                } else if (!isIdNumber(number)) {
                    toast("身份证号码不正确");
                } else {
                    SharedPreferenceUtil.putRealName(mAct, SharedPreferenceUtil.getUserId(mAct), name, number);
                    mDialog.showRealNameAuthSuccess(name, number);
                }
            }
        });
    }
}
