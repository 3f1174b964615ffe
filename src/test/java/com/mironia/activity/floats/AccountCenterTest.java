/*
 * Robolectric tests of the account-center dialog fragment: setUp logs in as "alice", then each
 * test shows the fragment in a host activity with arguments for the bind state and mobile. The
 * tests tap rows found by resource name and check the form intent that was started, the latest
 * toast, or the server's record for the account. The field center holds the fragment last shown or
 * restored, so tap and bindState read from its dialog and need show (or a lookup by tag) to have
 * run first. Asynchronous results are waited for through Harness.await with a condition that must
 * become true.
 */
package com.mironia.activity.floats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.hy.standin.Harness;
import com.hygame.antiaddiction.dialog.HY_AuthenticationDialog;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.utils.HY_Utils;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
    @Rule
    public final Harness h = new Harness();
    /**
     * Reassigned by each show and by the recreation test, so after a second show the helpers act
     * on the newer dialog only.
     */
    private HYGame_FloatAccountManagerFragment center;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, including the recreation test, which then builds its own host
        // activity as well.
        h.startAndLogin("alice");
    }

    private void show(boolean bound, String mobile) {
        show(h.game, bound, mobile);
    }

    /**
     * The three argument keys are what the fragment reads for its bind state, mobile and name; an
     * empty mobile goes with the unbound case.
     */
    private void show(Activity host, boolean bound, String mobile) {
        center = new HYGame_FloatAccountManagerFragment(host);
        Bundle args = new Bundle();
        args.putBoolean("isBindPhone", bound);
        args.putString("userMobileStr", mobile);
        args.putString("userName", "alice");
        center.setArguments(args);
        // The tag "account" is what the recreation test looks up with findFragmentByTag after the
        // host is rebuilt.
        center.show(host.getFragmentManager(), "account");
        // show only commits a transaction; running it now creates the dialog, so getDialog() in
        // tap and bindState is not null straight after.
        host.getFragmentManager().executePendingTransactions();
    }

    private void tap(String row) {
        // Ids are resolved by name against h.game even when another host is used, so this relies
        // on the names mapping to the same ids in both.
        center.getDialog().findViewById(HY_Utils.getId(h.game, row)).performClick();
    }

    private void assertForm(int type, String mobile) {
        // getNextStartedActivity removes the intent it returns, so each assertForm consumes one
        // started activity; if the tap started none, intent is null and getComponent throws.
        Intent intent = shadowOf(h.game).getNextStartedActivity();
        assertEquals(HYGame_Login_Activity.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as 0, which fails every expected type here, so the form must
        // always be given one.
        assertEquals(type, intent.getIntExtra("type", 0));
        // A missing extra reads as null, which is what the unbound rows expect.
        assertEquals(mobile, intent.getStringExtra("mobile"));
    }

    private TextView bindState() {
        return (TextView) center.getDialog().findViewById(HY_Utils.getId(h.game, "u9pay_float_isbindphone"));
    }

    private void awaitBindState(final String text) throws Exception {
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                // The match is exact, so a trailing space such as the one in "已认证 " must be part
                // of the expected text.
                return bindState().getText().toString().equals(text);
            }
        });
    }

    private static HY_AuthenticationDialog authDialog() {
        // Returns the first shown HY_AuthenticationDialog, or null when none of the shown dialogs
        // is one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HY_AuthenticationDialog) {
                return (HY_AuthenticationDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void rowsOpenTheFormsForTheBindState() throws Exception {
        // Unbound with an empty mobile: the password and bind rows open forms of type 2 and 10
        // with no mobile, while the change-phone row only toasts.
        show(false, "");
        tap("u9pay_float_center_password_layout");
        assertForm(2, null);
        tap("u9pay_float_center_bindphone_layout");
        assertForm(10, null);
        tap("u9pay_float_center_changephone_layout");
        assertEquals("您还未绑定手机号", ShadowToast.getTextOfLatestToast());
        tap("u9pay_account_management_help");
        assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());
        tap("u9pay_account_management_back");
        // Dismissal is also a pending transaction; without running it, isAdded could still be
        // true.
        h.game.getFragmentManager().executePendingTransactions();
        assertFalse(center.isAdded());

        // A fresh fragment with the bound state; the same rows now give types 11 and 17 carrying
        // the mobile, and the bind row refuses with a toast.
        show(true, "13800000000");
        assertEquals("(已绑定)", bindState().getText().toString());
        tap("u9pay_float_center_password_layout");
        assertForm(11, "13800000000");
        tap("u9pay_float_center_changephone_layout");
        assertForm(17, "13800000000");
        tap("u9pay_float_center_bindphone_layout");
        assertEquals("该账号已绑定手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCenterComesBackWhenItsScreenIsRecreated() {
        // setup() takes the new activity through create, start and resume before the fragment is
        // shown in it.
        ActivityController<Harness.GameActivity> host = Robolectric.buildActivity(Harness.GameActivity.class).setup();
        show(host.get(), true, "13800000000");
        // recreate() rebuilds the activity, and the fragment manager restores the fragment under
        // its tag as a new instance, so center must be fetched again before bindState reads it.
        center = (HYGame_FloatAccountManagerFragment) host.recreate().get().getFragmentManager().findFragmentByTag("account");
        assertEquals("(已绑定)", bindState().getText().toString());
    }

    @Test
    public void bindPhoneFormSendsTheCodeAndBinds() throws Exception {
        // The bind-phone form is opened directly with type 10, the type the unbound bind row
        // produced above.
        final HYGame_Login_Activity form = Robolectric.buildActivity(HYGame_Login_Activity.class,
                new Intent(h.game, HYGame_Login_Activity.class).putExtra("type", 10)).setup().get();
        Harness.click(form, "hy_confirm_btn");
        // Confirming with empty fields is refused locally with a toast before any code is
        // requested.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        Harness.fill(form, "hy_edit_user_phone", "13800000000");
        Harness.click(form, "hy_get_phone_key");
        // The code arrives asynchronously, so the test waits until the server has stored one for
        // this mobile.
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return h.server.codeFor("13800000000") != null;
            }
        });
        // The code is read back from the server, because it is only known there.
        Harness.fill(form, "hy_edit_phone_key", h.server.codeFor("13800000000"));
        Harness.click(form, "hy_confirm_btn");
        // The form finishes after a successful bind, so finishing marks the moment to check the
        // toast and the account's mobile.
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000000", h.server.account("alice").mobile);
    }

    @Test
    public void realNameDialogVerifiesWhenNothingIsStored() throws Exception {
        show(false, "");
        // With nothing stored, showing the unbound center is expected to raise the authentication
        // dialog by itself.
        Dialog dialog = authDialog();
        ((TextView) dialog.findViewById(HY_Utils.getId(h.game, "hy_authentication_name"))).setText("张三");
        ((TextView) dialog.findViewById(HY_Utils.getId(h.game, "hy_authentication_number"))).setText("110101199001011234");
        dialog.findViewById(HY_Utils.getId(h.game, "hy_authentication_refer")).performClick();
        awaitBindState("已认证 ");
        assertEquals("张三", h.server.account("alice").realname);
        // A successful verification also stores RealName_Data locally, which the next test relies
        // on to skip the dialog.
        assertFalse(HY_Utils.getData(h.game, "RealName_Data", "").isEmpty());
    }

    @Test
    public void storedRealNameIsQueried() throws Exception {
        // Both the server's real name and the locally stored RealName_Data are set up front, so
        // the center queries the server and no authentication dialog is shown.
        h.server.account("alice").realname = "张三";
        HY_Utils.storageData(h.game, "RealName_Data", "{\"status\":0}");
        show(false, "");
        awaitBindState("已认证 ");
        assertNull(authDialog());
    }
}
