package com.galrodex.thirdPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.mobads.action.BaiduAction;
import com.hy.game.ads.AdReports;
import com.hy.gametools.utils.HttpClientUtils;
import com.hy.standin.Harness;
import com.hy.standin.StandInServer;
import com.mironia.activity.login.HYGame_GameCenter;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import java.net.URL;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Rule
    public final Harness h = new Harness();

    /**
     * Runs the looper until a ThirdPlatform log line contains the text, which is how the pay
     * results are seen here.
     */
    private static void awaitPayCallback(final String text) throws Exception {
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThirdPlatform")) {
                    if (item.msg.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** doSdkPay after login, up to the pay screen. */
    private HYGame_GameCenter pay() throws Exception {
        h.startAndLogin("alice");
        // The product name has spaces, & and # to check that it survives encoding into the pay
        // page's query.
        h.platform.doSdkPay("gem60", "钻石 & 金币#1", h.server.url() + "/game/order", 1, 6.5f, "cp-1");
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the background order request to finish and an activity to be started.
                return shadowOf(h.game).peekNextStartedActivity() != null;
            }
        });
        return Harness.started(h.game, HYGame_GameCenter.class);
    }

    @Test
    public void aPaidOrderReachesTheGameAndTheAdReports() throws Exception {
        // A server may give no object as to_be_returned.
        h.server.toBeReturned = JSONObject.NULL;
        HYGame_GameCenter center = pay();
        WebView web = (WebView) center.findViewById(HY_Utils.getId(center, "u9pay_webview"));
        String payUrl = shadowOf(web).getLastLoadedUrl();
        // The pay URL carries amount 600 and the logged-in user's token.
        assertTrue(payUrl, payUrl.contains("&amount=600&") && payUrl.contains("&token=" + HYGame_SDK.mUser.getToken()));
        // Decoding the query gives back the exact name for both subject and body.
        assertEquals("钻石 & 金币#1", Uri.parse(payUrl).getQueryParameter("subject"));
        assertEquals("钻石 & 金币#1", Uri.parse(payUrl).getQueryParameter("body"));
        // The page's part: it is shown, the user taps its pay link, and the WebView lands on the game center.
        String order = payUrl.substring(payUrl.indexOf('=') + 1, payUrl.indexOf('&'));
        // Loading the pay URL and confirming the order marks it paid on the server before the
        // WebView reports landing.
        HttpClientUtils.read(new URL(payUrl).openStream());
        HttpClientUtils.read(new URL(h.server.url() + "/pay/confirm?order=" + order).openStream());
        // Landing on the game center URL is what makes the SDK query the result and finish the
        // screen.
        shadowOf(web).getWebViewClient().onPageFinished(web, HY_Constants.URL_GAMECENTER + "?order=" + order);

        awaitPayCallback("支付成功RetCode: 0");
        assertTrue(center.isFinishing());
        // Sorting makes the check independent of the order in which the ad reports arrived.
        Collections.sort(AdReports.reports);
        assertEquals("[kuaishou orderPayed 600, toutiao purchase 600, uc pay 6]", AdReports.reports.toString());
        assertTrue(BaiduAction.calls.contains("PURCHASE {\"purchase_money\":600}"));
    }

    @Test
    public void noLoginOrNoGameOrderCancelsWithoutARequest() throws Exception {
        // Init without a login, so this first pay call must cancel.
        h.platform.initWithInstance(h.game, null);
        h.platform.doSdkPay("gem60", "钻石", h.server.url() + "/game/order", 1, 6f, "cp-1");
        h.startAndLogin("alice");
        // An empty game order id cancels the second call, with code -1.
        h.platform.doSdkPay("gem60", "钻石", h.server.url() + "/game/order", 1, 6f, "");
        assertEquals(2, Harness.messages("onPayCancel").size());
        assertEquals(-1, Harness.messages("onPayCancel").get(1).getInt("code"));
        // Neither cancelled call sent a request to the order endpoint.
        assertTrue(!h.server.requests.contains("/game/order"));
    }

    @Test
    public void noOrderServerCancelsWithMinusTwo() throws Exception {
        h.startAndLogin("alice");
        // The server is started and then stopped, giving an order URL that cannot be reached.
        StandInServer gone = StandInServer.start();
        gone.stop();
        h.platform.doSdkPay("gem60", "钻石", gone.url() + "/game/order", 1, 6f, "cp-1");
        Harness.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !Harness.messages("onPayCancel").isEmpty();
            }
        });
        // An unreachable order server cancels with -2, distinct from the -1 of the checks before
        // any request.
        assertEquals(-2, Harness.messages("onPayCancel").get(0).getInt("code"));
    }

    @Test
    public void backOnAnUnpaidOrderQueriesTwiceThenFails() throws Exception {
        HYGame_GameCenter center = pay();
        // Back shows a confirmation dialog; its negative button leads to the result queries.
        center.onBackPressed();
        // Counts the earlier /pay/result requests so only the new ones are checked.
        int before = Collections.frequency(h.server.requests, "/pay/result");
        long start = System.nanoTime();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The queries wait on the main looper, not by putting the UI thread to sleep.
        assertTrue(System.nanoTime() - start < 1000000000L);
        awaitPayCallback("RetCode: 1 ,Msg:支付失败或取消");
        // Exactly two result queries are made before the failure is reported.
        assertEquals(before + 2, Collections.frequency(h.server.requests, "/pay/result"));
        assertTrue(center.isFinishing());
    }
}
