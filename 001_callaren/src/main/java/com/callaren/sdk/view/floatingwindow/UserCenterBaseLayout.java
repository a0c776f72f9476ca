/*
 * Base for one user-center page. The first init() inflates the layout named in the constructor,
 * wires the optional back button and runs onCreateView once. Every init(), the first included,
 * then runs onShow and puts the same view into the dialog's container. The find, text and onClick
 * helpers look widgets up inside that view, so they work only after the first init.
 */
package com.callaren.sdk.view.floatingwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.callaren.sdk.dialog.MrUserCenterDialog;
import com.callaren.sdk.utils.ResourceUtil;

/**
 * 用户中心的一页：布局只加载一次，每次 init() 刷新后放进对话框；布局里的 user_center_back 回到"我的"
 */
abstract class UserCenterBaseLayout {
    protected Activity mAct;
    protected MrUserCenterDialog mDialog;
    private String mLayoutName;
    private View mContent;

    UserCenterBaseLayout(Activity act, MrUserCenterDialog dialog, String layoutName) {
        mAct = act;
        mDialog = dialog;
        mLayoutName = layoutName;
    }

    public void init() {
        // Null only before the first call, so later calls skip inflation and onCreateView and only
        // refresh the page.
        if (mContent == null) {
            mContent = LayoutInflater.from(mAct).inflate(ResourceUtil.getLayoutIdentifier(mAct, mLayoutName), null);
            View back = mContent.findViewById(ResourceUtil.getIdIdentifier(mAct, "user_center_back"));
            if (back != null) {
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.showMine();
                    }
                });
            }
            onCreateView();
        }
        onShow();
        mDialog.setViewContainerContent(mContent);
    }

    /** 第一次加载后绑定按钮 */
    protected abstract void onCreateView();

    /** 每次显示前刷新 */
    protected void onShow() {
    }

    /**
     * The id must name a TextView in this layout; text() also trims, so "  42 " reads as "42".
     */
    protected TextView find(String idName) {
        return (TextView) mContent.findViewById(ResourceUtil.getIdIdentifier(mAct, idName));
    }

    protected String text(String idName) {
        return find(idName).getText().toString().trim();
    }

    protected void onClick(String idName, View.OnClickListener listener) {
        find(idName).setOnClickListener(listener);
    }

    protected void toast(String msg) {
        Toast.makeText(mAct, msg, Toast.LENGTH_SHORT).show();
    }
}
