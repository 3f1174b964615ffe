package com.hy.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.baidu.mobads.action.BaiduAction;
import com.galrodex.thirdPlatform.ThirdPlatform;
import com.hy.game.ads.AdReports;
import com.hy.game.baiduocpc.HY_BaiduTrack;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Utils;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's side for tests (as a rule) and examples (through start()): a game activity, the
 * stand-in server, and waiting for answers.
 */
public final class Harness extends ExternalResource {
    public static class GameActivity extends Activity {
    }

    public StandInServer server;
    public Activity game;
    public final ThirdPlatform platform = new ThirdPlatform();

    public static Harness start() throws Exception {
        Harness harness = new Harness();
        harness.before();
        return harness;
    }

    /** Clears what the SDK and the stand-ins keep between runs, starts the server and points HY_SERVER at it. */
    @Override
    protected void before() throws Exception {
        HYGame_SDK.mUser = null;
        HYGame_SDK.gameRoleInfo = null;
        HY_BaiduTrack.isInit = false;
        HY_BaiduTrack.isBaidu = false;
        UnityPlayer.sent.clear();
        BaiduAction.calls.clear();
        AdReports.reports.clear();
        server = StandInServer.start();
        setting("HY_SERVER", server.url());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public static void setting(String key, String value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(key, value);
    }

    /** Runs the main looper, its clock moving with the wait, until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** The data of each message of this type that the game received. */
    public static List<JSONObject> messages(String type) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String[] sent : UnityPlayer.sent) {
            JSONObject message = new JSONObject(sent[2]);
            if (message.getString("type").equals(type)) {
                found.add(message.getJSONObject("data"));
            }
        }
        return found;
    }

    /** The activity the given one started last, created and resumed. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void fill(Activity activity, String view, String text) {
        ((EditText) activity.findViewById(HY_Utils.getId(activity, view))).setText(text);
    }

    public static void click(Activity activity, String view) {
        activity.findViewById(HY_Utils.getId(activity, view)).performClick();
    }

    /** The game calls login(); the user fills the form and sends it. */
    public HYGame_Login_Activity login(String account, String password) {
        platform.login();
        HYGame_Login_Activity form = started(game, HYGame_Login_Activity.class);
        fill(form, "hy_edit_user", account);
        fill(form, "hy_edit_password", password);
        click(form, "hy_login_btn");
        return form;
    }

    /** The game's start, then a completed login. */
    public void startAndLogin(String account) throws Exception {
        platform.initWithInstance(game, null);
        final int before = messages("onLoginSuccess").size();
        login(account, "pw-" + account);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return messages("onLoginSuccess").size() > before;
            }
        });
    }
}
