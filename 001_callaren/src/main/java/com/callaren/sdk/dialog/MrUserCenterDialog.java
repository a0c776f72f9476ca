/*
 * Hosts the user-center pages in one dialog pinned to the top-left corner of the screen, 280dp
 * wide. The content layout supplies a FrameLayout container, and each page is shown by replacing
 * the container's children. The mine, password, bind and real-name pages are layout objects
 * created once and re-initialised on every show, while the logout page is inflated fresh each
 * time. The constructor ends on the mine page, and the logout button notifies the listener
 * registered in DataCacheHandler before closing.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.utils.DensityUtil;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.view.floatingwindow.UserCenterBindLayout;
import com.callaren.sdk.view.floatingwindow.UserCenterMineLayout;
import com.callaren.sdk.view.floatingwindow.UserCenterModifyPasswordLayout;
import com.callaren.sdk.view.floatingwindow.UserCenterRealNameLayout;
import com.callaren.sdk.view.floatingwindow.UserCenterRealNameSuccessLayout;

public class MrUserCenterDialog extends MrBaseDialog {

    private Activity act;

    private FrameLayout viewContainer;
    private UserCenterMineLayout userCenterMineLayout;
    private UserCenterModifyPasswordLayout userCenterModifyPasswordLayout;
    private UserCenterBindLayout userCenterBindLayout;
    private UserCenterRealNameLayout userCenterRealNameLayout;
    private UserCenterRealNameSuccessLayout userCenterRealNameSuccessLayout;

    public MrUserCenterDialog(Activity act, int theme) {
        super(act, theme);
        this.act = act;
        Window window = this.getWindow();
        // Gravity plus x and y of zero place the window flush in the top-left corner, and zero
        // decor padding removes any inset from the decor view.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        // The width is given in dp and converted to pixels through DensityUtil so that it scales
        // with screen density.
        int width = DensityUtil.dip2px(act, 280.0F);
        attributes.width = width;

        int layoutId = ResourceUtil.getLayoutIdentifier(getContext(), "mr_user_center_view");

        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        viewContainer = (FrameLayout) contentView.findViewById(ResourceUtil.getIdIdentifier(act, "user_center_content_container"));
        setContentView(contentView);

        // Opens on the mine page as soon as the dialog is built.
        showMine();
    }

    /**
     * Clears the container before adding, so it holds only one page at a time.
     */
    public void setViewContainerContent(View content) {
        viewContainer.removeAllViews();
        viewContainer.addView(content);
    }

    public void showMine() {
        // Created on first use and kept, so later visits reuse the same layout object and only
        // re-run init().
        if (userCenterMineLayout == null) {
            userCenterMineLayout = new UserCenterMineLayout(act, this);
        }
        userCenterMineLayout.init();
    }

    public void showModifyPassword(String userId) {
        // The layout is built once, so the userId from the first call is kept and userIds passed
        // on later calls are not used.
        if (userCenterModifyPasswordLayout == null) {
            userCenterModifyPasswordLayout = new UserCenterModifyPasswordLayout(act, this, userId);
        }
        userCenterModifyPasswordLayout.init();
    }

    public void showLogout(String userName) {
        // Removes the current page directly because this page is added below with addView, not
        // through setViewContainerContent.
        viewContainer.removeAllViews();
        int layoutId = ResourceUtil.getLayoutIdentifier(getContext(), "mr_user_center_logout");

        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        TextView curAccount = (TextView) contentView.findViewById(ResourceUtil.getIdIdentifier(getContext(), "user_center_cur_account"));
        curAccount.setText(userName);


        View back = contentView.findViewById(ResourceUtil.getIdIdentifier(getContext(), "user_center_logout_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns to the mine page, reusing its cached layout.
                showMine();
            }
        });

        Button logout = (Button) contentView.findViewById(ResourceUtil.getIdIdentifier(getContext(), "user_center_logout_btn"));
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener receives null as its result, and the dialog is dismissed whether or
                // not a listener was registered.
                MrCallback logoutListener = DataCacheHandler.getLogoutListener();
                if(logoutListener != null){
                    MrLogger.d("已注册注销监听");
                    logoutListener.onSuccess(null);
                }else{
                    MrLogger.d("未注册注销监听");
                }
                MrUserCenterDialog.this.dismiss();
            }
        });
        viewContainer.addView(contentView);
    }

    public void showBind() {
        if (userCenterBindLayout == null) {
            userCenterBindLayout = new UserCenterBindLayout(act, this);
        }
        userCenterBindLayout.init();
    }

    public void showRealNameAuth() {
        if (userCenterRealNameLayout == null) {
            userCenterRealNameLayout = new UserCenterRealNameLayout(act, this);
        }
        userCenterRealNameLayout.init();
    }

    public void showRealNameAuthSuccess(String realName, String certificateNo) {
        if (userCenterRealNameSuccessLayout == null) {
            // As with showModifyPassword, realName and certificateNo are captured only on the
            // first call; later calls re-run init() on the same object.
            userCenterRealNameSuccessLayout = new UserCenterRealNameSuccessLayout(act, this, realName, certificateNo);
        }
        userCenterRealNameSuccessLayout.init();
    }

}
