/*
 * Shows the name and ID number given to the constructor, both masked; onCreateView fills them
 * once, on this instance's first init.
 */
package com.callaren.sdk.view.floatingwindow;

import android.app.Activity;

import com.callaren.sdk.dialog.MrUserCenterDialog;

/**
 * 实名认证成功：显示部分遮住的姓名和身份证号
 */
public class UserCenterRealNameSuccessLayout extends UserCenterBaseLayout {
    private String mRealName;
    private String mCertificateNo;

    public UserCenterRealNameSuccessLayout(Activity act, MrUserCenterDialog dialog, String realName, String certificateNo) {
        super(act, dialog, "mr_user_center_real_name_success");
        mRealName = realName;
        mCertificateNo = certificateNo;
    }

    // 保留前 keep 个和后 keepEnd 个字符，中间换成 *
    private static String mask(String value, int keep, int keepEnd) {
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            // Example: 18 characters with keep 4 and keepEnd 4 keep indices 0-3 and 14-17 and star
            // the 10 between. keepEnd 0 keeps nothing at the end, so a two-character name shows
            // its first character and one star.
            masked.append(i < keep || i >= value.length() - keepEnd ? value.charAt(i) : '*');
        }
        return masked.toString();
    }

    @Override
    protected void onCreateView() {
        find("user_center_real_name_text").setText(mask(mRealName, 1, 0));
        find("user_center_id_number_text").setText(mask(mCertificateNo, 4, 4));
    }
}
