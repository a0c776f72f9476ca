/*
 * Drives MrUserCenterDialog through its pages by clicking and typing into views found by id on the
 * shown dialog, with user alice, password alice and id 42 saved beforehand. Each test checks the
 * toast for rejected input and what Mine or the success page shows afterwards.
 */
package com.callaren.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.callaren.common.CommonMrSdk;
import com.callaren.common.MrTestBase;
import com.callaren.common.R;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MrUserCenterDialogTest extends MrTestBase {
    private MrUserCenterDialog dialog;

    @Before
    public void signIn() {
        // Saved before the dialog is built and shown, so its first page already reads them.
        SharedPreferenceUtil.putUsername(activity, "alice");
        SharedPreferenceUtil.putPassword(activity, "alice");
        SharedPreferenceUtil.putUserId(activity, "42");
        dialog = new MrUserCenterDialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.show();
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Sets the text directly; the layouts trim it when reading it back.
     */
    private void type(int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private String shown(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void modify(String old, String next, String repeat) {
        type(R.id.user_center_old_password, old);
        type(R.id.user_center_new_password, next);
        type(R.id.user_center_repeat_password, repeat);
        click(R.id.user_center_modify_confirm);
    }

    @Test
    public void modifyPasswordChecksTheForm() {
        // Each call refills all three fields, so the cases follow the layout's check order: wrong
        // old password, empty new password, mismatched repeat, then success.
        click(R.id.user_center_modify_password);
        modify("bob", "pw1", "pw1");
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        modify("alice", "", "");
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        modify("alice", "pw1", "pw2");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        modify("alice", "pw1", "pw1");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Success also updates the saved account list and returns to Mine, which still shows
        // alice.
        assertEquals("pw1", SharedPreferenceUtil.getPassword(activity));
        assertTrue(SharedPreferenceUtil.getString(activity, "accounts").contains("\"password\":\"pw1\""));
        assertEquals("alice", shown(R.id.user_center_account));
    }

    @Test
    public void bindTakesElevenDigits() {
        click(R.id.user_center_bind_phone);
        // Ten digits are rejected. Eleven are saved and appear on Mine at once, because its onShow
        // rereads the phone.
        type(R.id.user_center_bind_phone_input, "1380013800");
        click(R.id.user_center_bind_confirm);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.user_center_bind_phone_input, "13800138000");
        click(R.id.user_center_bind_confirm);
        assertEquals("13800138000", shown(R.id.user_center_phone));
    }

    @Test
    public void realNameChecksTheIdNumber() {
        click(R.id.user_center_real_name);
        type(R.id.user_center_real_name_input, "张三");
        // This number's weighted sum is 167, and 167 % 11 = 2 selects 'X', so the ending '1' fails
        // and the lowercase 'x' passes.
        type(R.id.user_center_id_number_input, "110105194912310021");
        click(R.id.user_center_real_name_confirm);
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        type(R.id.user_center_id_number_input, "11010519491231002x");
        click(R.id.user_center_real_name_confirm);
        assertEquals("张*", shown(R.id.user_center_real_name_text));
        // The success page keeps the first 4 and last 4 of the 18 characters and only the name's
        // first character.
        assertEquals("1101**********002x", shown(R.id.user_center_id_number_text));
        // Going back and pressing real name again lands directly on the success page, since the
        // name is now stored.
        click(R.id.user_center_back);
        click(R.id.user_center_real_name);
        assertEquals("张*", shown(R.id.user_center_real_name_text));
    }

    @Test
    public void customerServiceFromMineShowsTheUserAndTheRole() {
        MrRoleEntity role = new MrRoleEntity();
        role.setRoleid("r7");
        role.setServerId("s3");
        role.setRoleName("勇者\"一号\"");
        // The role sent first must appear in the customer-service page: its server id, and its
        // name with each quote escaped as \" in the page's JSON.
        CommonMrSdk.getInstance().sendRoleLoginData(activity, role);
        click(R.id.user_center_customer_service);
        Dialog service = ShadowDialog.getLatestDialog();
        String html = shadowOf((WebView) service.findViewById(R.id.mr_contact_us_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("\"value\":\"Callaren\""));
        assertTrue(html.contains("\"value\":\"s3\""));
        assertTrue(html.contains("\"value\":\"勇者\\\"一号\\\"\""));
        service.findViewById(R.id.mr_close).performClick();
        assertFalse(service.isShowing());
    }
}
