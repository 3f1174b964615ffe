/*
 * Drives the account center after a login. It opens the center dialog with arguments built from
 * the logged-in user and clicks its phone-binding row. It fills the phone form that click started,
 * requests an SMS code and submits the code the server recorded. It then fills and submits any
 * authentication dialog shown and waits for the center's status text to change. Each step that
 * depends on a server reply is followed by a Harness.await condition before the next step reads
 * its result.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.hy.standin.Harness;
import com.hygame.antiaddiction.dialog.HY_AuthenticationDialog;
import com.mironia.activity.floats.HYGame_FloatAccountManagerFragment;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Utils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** After login: the account center, binding a phone with its SMS code, and real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class AccountExample {
    @Test
    public void run() throws Exception {
        final Harness h = Harness.start();
        h.startAndLogin("player1");
        Bundle args = new Bundle();
        // isBindPhone is true only when the logged-in user already has a non-empty mobile;
        // mUser.mobile must not be null here, or isEmpty throws.
        args.putBoolean("isBindPhone", !HYGame_SDK.mUser.mobile.isEmpty());
        args.putString("userMobileStr", HYGame_SDK.mUser.mobile);
        args.putString("userName", HYGame_SDK.mUser.getChannelUserName());
        final HYGame_FloatAccountManagerFragment center = new HYGame_FloatAccountManagerFragment(h.game);
        center.setArguments(args);
        center.show(h.game.getFragmentManager(), "account");
        // Runs the pending fragment transaction at once, so that getDialog below returns the shown
        // dialog instead of null.
        h.game.getFragmentManager().executePendingTransactions();

        center.getDialog().findViewById(HY_Utils.getId(h.game, "u9pay_float_center_bindphone_layout")).performClick();
        // The form is the login activity that the row click started from h.game, and the fields
        // below are filled by resource name on it.
        final HYGame_Login_Activity form = Harness.started(h.game, HYGame_Login_Activity.class);
        Harness.fill(form, "hy_edit_user_phone", "13900000000");
        Harness.click(form, "hy_get_phone_key");
        // The code exists only once the request has reached the server, so the test waits for it
        // before reading it on the fill line below.
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return h.server.codeFor("13900000000") != null;
            }
        });
        Harness.fill(form, "hy_edit_phone_key", h.server.codeFor("13900000000"));
        Harness.click(form, "hy_confirm_btn");
        // Submitting the code is expected to finish the form; waiting for isFinishing keeps the
        // printed toast and server mobile from being read before the binding reply is handled.
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
        System.out.println("bind phone: " + ShadowToast.getTextOfLatestToast() + ", server has " + h.server.account("player1").mobile);

        // Looks through every dialog shown so far and fills and submits only authentication
        // dialogs; if none appeared, nothing is submitted and the wait below can still pass only
        // when the status text changes.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HY_AuthenticationDialog) {
                ((TextView) dialog.findViewById(HY_Utils.getId(h.game, "hy_authentication_name"))).setText("张三");
                ((TextView) dialog.findViewById(HY_Utils.getId(h.game, "hy_authentication_number"))).setText("110101199001011234");
                dialog.findViewById(HY_Utils.getId(h.game, "hy_authentication_refer")).performClick();
            }
        }
        // The status view is looked up in the account center dialog opened earlier, and the wait
        // passes once its text starts with the prefix given.
        final TextView state = (TextView) center.getDialog().findViewById(HY_Utils.getId(h.game, "u9pay_float_isbindphone"));
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return state.getText().toString().startsWith("已认证");
            }
        });
        System.out.println("real name: " + ShadowToast.getTextOfLatestToast() + ", account center shows " + state.getText());
        // Stops the server that Harness.start brought up, so it does not outlive the test.
        h.server.stop();
    }
}
