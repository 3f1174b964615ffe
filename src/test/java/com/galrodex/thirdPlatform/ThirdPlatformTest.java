package com.galrodex.thirdPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.mobads.action.BaiduAction;
import com.galrodex.platform.PlatformInterface;
import com.hy.gametools.manager.HY_Utils;
import com.hy.gametools.utils.HY_SimResolve;
import com.hy.standin.Harness;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.manager.HYGame_RoleInfo;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Constants;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdPlatformTest {
    @Rule
    public final Harness h = new Harness();

    @Test
    public void gameStartReadsSettingsAndInitsBaidu() {
        h.platform.initWithInstance(h.game, null);
        assertEquals(h.server.url() + "/user/login", HY_Constants.URL_LOGIN);
        assertEquals("1001", HY_Constants.APPID);
        // device-1 is the ANDROID_ID that the Harness writes into secure settings.
        assertEquals("device-1", HY_SimResolve.deviceId);
        // With no stored key, Baidu is initialised with the manifest's app id.
        assertTrue(BaiduAction.calls.contains("init 12345"));
    }

    @Test
    public void loginGivesTheGameTheUserAndReportsToBaidu() throws Exception {
        h.startAndLogin("alice");
        // The first onLoginSuccess message holds the user fields the game receives.
        JSONObject user = Harness.messages("onLoginSuccess").get(0);
        assertEquals(h.server.account("alice").token, user.getString("token"));
        assertEquals(h.server.account("alice").uid, user.getString("uid"));
        // userid carries the account's guid, not its uid.
        assertEquals(h.server.account("alice").guid, user.getString("userid"));
        assertEquals("alice", user.getString("username"));
        // channelLabel and HYGameId come from the manifest settings.
        assertEquals("galberio", user.getString("channelLabel"));
        assertEquals("1001", user.getString("HYGameId"));
        assertTrue(BaiduAction.calls.contains("LOGIN {\"userid\":\"" + user.getString("uid") + "\"}"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        h.startAndLogin("alice");
        // A logout from the game is echoed once back to the game and clears the session user.
        h.platform.GameToPlatformLogout();
        assertEquals(1, Harness.messages("PlatformToGameLogout").size());
        assertNull(HYGame_SDK.mUser);
    }

    @Test
    public void switchingAccountLogsTheGameOutAndBackOnTheFormKeepsTheUser() throws Exception {
        h.startAndLogin("alice");
        // Logging in as bob while alice is signed in logs the game out once and replaces the user,
        // with no second onLoginSuccess.
        h.login("bob", "pw-bob");
        Harness.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Harness.messages("PlatformToGameLogout").size() == 1;
            }
        });
        assertEquals(h.server.account("bob").guid, HYGame_SDK.mUser.getUserId());
        assertEquals(1, Harness.messages("onLoginSuccess").size());

        // Opening the form again and backing out keeps bob, and sends neither a logout nor a
        // cancel.
        h.platform.login();
        Harness.started(h.game, HYGame_Login_Activity.class).onBackPressed();
        assertEquals(h.server.account("bob").guid, HYGame_SDK.mUser.getUserId());
        assertEquals(1, Harness.messages("PlatformToGameLogout").size());
        assertTrue(Harness.messages("onLoginCancel").isEmpty());
    }

    @Test
    public void roleDataIsKeptAndRoleCreationReported() throws Exception {
        h.startAndLogin("alice");
        // setRoleData stores values by key, and DealMessage then applies them as the role data.
        PlatformInterface.setRoleData("RoleID", "r7");
        PlatformInterface.setRoleData("AreaID", "z3");
        PlatformInterface.setRoleData("GameGoldBalance", "250");
        // Message 12 gives type 0 and no Baidu REGISTER report.
        h.platform.DealMessage(12, "");
        assertEquals("r7", HYGame_SDK.gameRoleInfo.getRoleId());
        assertEquals(0, HYGame_SDK.gameRoleInfo.getTypeId());
        assertEquals("z3", HYGame_RoleInfo.zoneId);
        assertFalse(BaiduAction.calls.toString().contains("REGISTER"));

        // Message 11 gives type 1 and a REGISTER report with the user's uid.
        h.platform.DealMessage(11, "");
        assertEquals(1, HYGame_SDK.gameRoleInfo.getTypeId());
        assertTrue(BaiduAction.calls.contains("REGISTER {\"userid\":\"" + h.server.account("alice").uid + "\"}"));
    }

    @Test
    public void exitTellsTheGame() throws Exception {
        h.platform.initWithInstance(h.game, null);
        // exitGame sends OnPlatformExit with exit set to true.
        h.platform.exitGame();
        assertTrue(Harness.messages("OnPlatformExit").get(0).getBoolean("exit"));
    }

    @Test
    public void backAtLoginCancelsWithMinusOne() throws Exception {
        h.platform.initWithInstance(h.game, null);
        h.platform.login();
        HYGame_Login_Activity form = Harness.started(h.game, HYGame_Login_Activity.class);
        // Back from the login form cancels with code -1 and closes the form.
        form.onBackPressed();
        assertEquals(-1, Harness.messages("onLoginCancel").get(0).getInt("code"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void refusedPasswordKeepsTheFormAndTellsTheGameNothing() throws Exception {
        h.startAndLogin("alice");
        h.platform.GameToPlatformLogout();
        // Counts the messages already sent, so the refused login must add none.
        final int sent = com.unity3d.player.UnityPlayer.sent.size();
        final HYGame_Login_Activity form = h.login("alice", "wrong");
        Harness.await(new Callable<Boolean>() {
            public Boolean call() {
                // The refusal shows only as this toast text.
                return "账号或密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(form.isFinishing());
        assertEquals(sent, com.unity3d.player.UnityPlayer.sent.size());
        assertNull(HYGame_SDK.mUser);
    }

    @Test
    public void baiduReportsOnlyOnItsChannelsWithBothKeys() throws Exception {
        // Channel 1 reports nothing at login, and channel 2254 with an empty secret key reports
        // nothing at init.
        Harness.setting("HY_CHANNEL_ID", "1");
        h.startAndLogin("alice");
        Harness.setting("HY_CHANNEL_ID", "2254");
        Harness.setting("BAIDU_SECRET_KEY", "");
        h.platform.initWithInstance(h.game, null);
        assertTrue(BaiduAction.calls.isEmpty());
    }

    @Test
    public void aStoredBaiduKeyWinsOverTheManifest() {
        // A value stored under BAIDU_APPID is used for init instead of the manifest's 12345.
        HY_Utils.storageData(h.game, "BAIDU_APPID", "777");
        h.platform.initWithInstance(h.game, null);
        assertTrue(BaiduAction.calls.contains("init 777"));
    }
}
