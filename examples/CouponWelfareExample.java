/*
 * Seeds the server with two coupons for the logged-in player and opens the coupon activity. Once
 * its available tab counts one coupon, it prints every tab's rows, claims the first available row
 * and waits for the count to drop to zero, then prints the tabs again. Finally it sends a platform
 * message meant to open the welfare page and prints the URL passed to the started activity. The
 * show and text helpers switch tabs by checking each radio button in turn, so after show the last
 * tab stays selected.
 */
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hy.standin.Harness;
import com.mironia.activity.floats.HYGame_CouponActivity;
import com.mironia.activity.floats.HYGame_FloatBBSActivity;
import com.mironia.utils.HY_Utils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** After login: the coupon screen's tabs and rows, a claim, then the welfare page. */
@RunWith(RobolectricTestRunner.class)
public class CouponWelfareExample {
    @Test
    public void run() throws Exception {
        Harness h = Harness.start();
        h.startAndLogin("player1");
        // The two coupons differ in the last argument; the wait below expects the available tab to
        // show (1), so only one of them counts as available.
        h.server.addCoupon("player1", "十元代金券", 1000, 0);
        h.server.addCoupon("player1", "五元代金券", 500, 2);
        final HYGame_CouponActivity coupons = Robolectric.buildActivity(HYGame_CouponActivity.class).setup().get();
        final RadioButton available = (RadioButton) coupons.findViewById(HY_Utils.getId(coupons, "available_button"));
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return available.getText().toString().contains("(1)");
            }
        });
        show(coupons);
        // show left the expired tab checked, so the available tab is checked again before its list
        // is read.
        available.setChecked(true);
        ListView list = (ListView) coupons.findViewById(HY_Utils.getId(coupons, "hy_float_coupon_listview"));
        // Builds row 0 straight from the adapter and clicks its status view; this needs the
        // available tab to hold at least one row, which the earlier wait for (1) checks.
        list.getAdapter().getView(0, null, list).findViewById(HY_Utils.getId(coupons, "hy_float_coupon_item_status")).performClick();
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return available.getText().toString().contains("(0)");
            }
        });
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        show(coupons);

        // The test expects code 1000 with CustomDataType openGameWelfareActivity to start the
        // welfare activity that is taken on the next line.
        h.platform.DealMessage(1000, "{\"CustomDataType\":\"openGameWelfareActivity\"}");
        HYGame_FloatBBSActivity welfare = Harness.started(h.game, HYGame_FloatBBSActivity.class);
        System.out.println("welfare page: " + welfare.getIntent().getStringExtra("url"));
        h.server.stop();
    }

    private static void show(HYGame_CouponActivity coupons) {
        // After each tab is checked, the same list view id is looked up again and its adapter read
        // row by row, so the rows printed are whatever the list holds for that tab.
        for (String tab : new String[]{"available_button", "can_use_button", "used_button", "expired_button"}) {
            RadioButton button = (RadioButton) coupons.findViewById(HY_Utils.getId(coupons, tab));
            button.setChecked(true);
            ListView list = (ListView) coupons.findViewById(HY_Utils.getId(coupons, "hy_float_coupon_listview"));
            System.out.println(button.getText());
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                System.out.println("  " + text(row, "hy_float_coupon_item_name") + " " + text(row, "hy_float_coupon_item_amount")
                        + "元 " + text(row, "hy_float_coupon_item_status"));
            }
        }
    }

    private static String text(View row, String id) {
        // Finds a child view by resource name using the row's own context and returns its text; it
        // throws if the row lacks that view or the view is not a TextView.
        return ((TextView) row.findViewById(HY_Utils.getId(row.getContext(), id))).getText().toString();
    }
}
