/*
 * Robolectric tests of the coupon screen, which fetches the user's coupons, labels its tab buttons
 * with per-status counts, and lists the checked tab's coupons with a status control for claiming.
 * Tests seed coupons on the server with a status, open the activity, then wait for a tab label,
 * because the counts only appear once the list response arrives. Further tests check that a
 * recreated screen keeps a single list and that a refused request shows the server's message.
 */
package com.mironia.activity.floats;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hy.standin.Harness;
import com.mironia.utils.HY_Utils;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    @Rule
    public final Harness h = new Harness();
    /**
     * Set by open or by the recreation test; view and label look up ids against whichever activity
     * it holds.
     */
    private HYGame_CouponActivity activity;

    private View view(String name) {
        return activity.findViewById(HY_Utils.getId(activity, name));
    }

    private String label(String tab) {
        return ((RadioButton) view(tab)).getText().toString();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(HYGame_CouponActivity.class).setup().get();
    }

    /**
     * Needed because the labels still show their initial text until the asynchronous list request
     * has been answered.
     */
    private void awaitLabel(final String tab, final String text) throws Exception {
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return label(tab).equals(text);
            }
        });
    }

    @Test
    public void tabsShowCountsAndAClaimMovesTheCoupon() throws Exception {
        h.startAndLogin("alice");
        // Statuses 0, 0 and 3 give two claimable coupons, none claimed and one expired, which the
        // three labels check.
        h.server.addCoupon("alice", "十元券", 1000, 0);
        h.server.addCoupon("alice", "五元券", 500, 0);
        h.server.addCoupon("alice", "旧券", 800, 3);
        open();
        awaitLabel("available_button", "可领取(2)");
        assertEquals("待使用(0)", label("can_use_button"));
        assertEquals("已过期(1)", label("expired_button"));
        ListView list = (ListView) view("hy_float_coupon_listview");
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Amounts are seeded in fen, so 1000 is shown as "10".
        assertEquals("10", ((TextView) row.findViewById(HY_Utils.getId(activity, "hy_float_coupon_item_amount"))).getText().toString());
        TextView status = (TextView) row.findViewById(HY_Utils.getId(activity, "hy_float_coupon_item_status"));
        assertEquals("领取", status.getText().toString());

        // Clicking the status claims the first row; the server moves it from status 0 to 1, so the
        // claimable count goes from 2 to 1 and the to-use count from 0 to 1.
        status.performClick();
        awaitLabel("can_use_button", "待使用(1)");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("可领取(1)", label("available_button"));
        // The claimable tab is still checked, so the list drops to the one remaining coupon.
        assertEquals(1, list.getAdapter().getCount());
        ((RadioButton) view("can_use_button")).setChecked(true);
        assertEquals("已领取", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(HY_Utils.getId(activity, "hy_float_coupon_item_status"))).getText().toString());
        // The empty-list tip is hidden while the checked tab has rows and shown for the used tab,
        // which has none.
        assertEquals(View.GONE, view("tv_no_coupon_tips").getVisibility());
        ((RadioButton) view("used_button")).setChecked(true);
        assertEquals(View.VISIBLE, view("tv_no_coupon_tips").getVisibility());
    }

    @Test
    public void aRecreatedScreenKeepsOneCouponList() throws Exception {
        // Unlike the first test, this one and the next skip startAndLogin and only initialise the
        // platform.
        h.platform.initWithInstance(h.game, null);
        ActivityController<HYGame_CouponActivity> controller = Robolectric.buildActivity(HYGame_CouponActivity.class).setup();
        activity = controller.recreate().get();
        // After recreation the content container must hold exactly one child, so the list is not
        // added a second time.
        assertEquals(1, ((ViewGroup) view("hy_content")).getChildCount());
    }

    @Test
    public void aRefusalToastsTheServersMessage() throws Exception {
        h.platform.initWithInstance(h.game, null);
        open();
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                // The server refuses the coupon request with this message when no account matches,
                // and the screen toasts it.
                return "请先登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After a refusal the list stays empty.
        assertEquals(0, ((ListView) view("hy_float_coupon_listview")).getAdapter().getCount());
    }
}
