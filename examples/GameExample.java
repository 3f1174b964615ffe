/*
 * Plays the game's side against the platform. After a login it sets role fields and sends message
 * 12, then makes a payment by loading the pay page and confirming the order on the server. It then
 * logs out, logs in again, switches to a second player and exits. The switch step counts messages
 * in UnityPlayer.sent to tell that the game was notified.
 */
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galrodex.platform.PlatformInterface;
import com.hy.gametools.utils.HttpClientUtils;
import com.hy.standin.Harness;
import com.mironia.activity.login.HYGame_GameCenter;
import com.mironia.manager.HYGame_RoleInfo;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;
import com.unity3d.player.UnityPlayer;

import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's part: start, login, role data, pay, logout, a switch and exit. "[game]" lines are what it receives. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        final Harness h = Harness.start();
        h.startAndLogin("player1");

        PlatformInterface.setRoleData("RoleID", "1001");
        PlatformInterface.setRoleData("RoleName", "勇者");
        PlatformInterface.setRoleData("AreaID", "1");
        // setRoleData only stores the fields; the print below shows whether message 12 copied them
        // into HYGame_RoleInfo.
        h.platform.DealMessage(12, "");
        System.out.println("role data kept: role " + HYGame_RoleInfo.roleId + " zone " + HYGame_RoleInfo.zoneId);

        h.platform.doSdkPay("gem60", "60钻石", h.server.url() + "/game/order", 1, 6f, "cp-order-1");
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                // The pay activity starts after doSdkPay returns, so the test waits until the game
                // activity has a started intent before taking it.
                return shadowOf(h.game).peekNextStartedActivity() != null;
            }
        });
        HYGame_GameCenter center = Harness.started(h.game, HYGame_GameCenter.class);
        WebView web = (WebView) center.findViewById(HY_Utils.getId(center, "u9pay_webview"));
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        HttpClientUtils.read(page.openStream());
        // Cuts the order id from the query by skipping the six characters of "order=" and stopping
        // at the first '&'; for order=42&x=1 it gives 42, so order must come first and be followed
        // by another parameter.
        String order = page.getQuery().substring(6, page.getQuery().indexOf('&'));
        HttpClientUtils.read(new URL(h.server.url() + "/pay/confirm?order=" + order).openStream());
        // The shadow WebView loads nothing itself, so onPageFinished is called by hand with the
        // game-center URL and the order; the wait after it expects the center to finish.
        shadowOf(web).getWebViewClient().onPageFinished(web, HY_Constants.URL_GAMECENTER + "?order=" + order);
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return center.isFinishing();
            }
        });
        System.out.println("pay screen closed after the paid order " + order);

        h.platform.GameToPlatformLogout();
        h.startAndLogin("player1");
        // Remembers how many messages Unity has received, so the wait below passes only on a
        // message sent after the switch to player2.
        final int sent = UnityPlayer.sent.size();
        h.login("player2", "pw-player2");
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                return UnityPlayer.sent.size() > sent;
            }
        });
        h.platform.exitGame();
        h.server.stop();
    }
}
