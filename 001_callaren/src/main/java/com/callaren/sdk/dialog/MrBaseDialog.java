/*
 * Base Dialog for SDK screens; it takes the owning game Activity and a theme resource id and
 * passes both to Dialog.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * SDK自己的对话框，属于游戏的 Activity
 */
public class MrBaseDialog extends Dialog {

    public MrBaseDialog(Activity activity, int theme) {
        super(activity, theme);
    }
}
