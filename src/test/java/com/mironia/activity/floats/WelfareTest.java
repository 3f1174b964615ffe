/*
 * Robolectric tests of the web page activity that the welfare message opens. setUp logs in, sends
 * DealMessage with CustomDataType openGameWelfareActivity, takes the activity that this started
 * and keeps the shadow of its WebView. The tests call the page's "android" JavaScript interface
 * directly and check the clipboard, the callback URL, a stored flag, the ShowAct messages sent on
 * onResume, and back navigation.
 */
package com.mironia.activity.floats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.hy.standin.Harness;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WelfareTest {
    @Rule
    public final Harness h = new Harness();
    private HYGame_FloatBBSActivity page;
    /**
     * The shadow exposes the last loaded URL, the registered JavaScript interface, the
     * WebViewClient and counts of goBack calls.
     */
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        h.startAndLogin("alice");
        h.platform.DealMessage(1000, "{\"CustomDataType\":\"openGameWelfareActivity\"}");
        page = Harness.started(h.game, HYGame_FloatBBSActivity.class);
        web = shadowOf((WebView) page.findViewById(HY_Utils.getId(page, "hygame_bss_webview")));
    }

    @Test
    public void welfarePageCopiesAndHidesTheEntrance() throws Exception {
        assertEquals(HY_Constants.URL_GAME_WELFARE, web.getLastLoadedUrl());
        h.platform.onResume();
        // Before the page hides anything, onResume sends a ShowAct message with show 1.
        assertEquals(1, Harness.messages("ShowAct").get(0).getInt("show"));

        HYGame_FloatBBSActivity.JavaScriptinterface js = (HYGame_FloatBBSActivity.JavaScriptinterface) web.getJavascriptInterface("android");
        js.setClipboardData("HYGIFT");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HYGIFT", clipboard.getText().toString());
        // The result is sent back to the page by loading a javascript: URL that calls appCallBack
        // with the method name and 0.
        assertEquals("javascript:appCallBack('setClipboardData',0)", web.getLastLoadedUrl());

        // setGameIsInvisible("1") makes the next onResume send show 0, the second ShowAct message
        // recorded.
        js.setGameIsInvisible("1");
        h.platform.onResume();
        assertEquals(0, Harness.messages("ShowAct").get(1).getInt("show"));
    }

    @Test
    public void aPageOfAnotherSiteGetsNoBridge() {
        WebView view = (WebView) page.findViewById(HY_Utils.getId(page, "hygame_bss_webview"));
        // Reporting a visit to another site's URL makes later bridge calls do nothing, so the
        // stored flag keeps the default given to getData.
        web.getWebViewClient().doUpdateVisitedHistory(view, "https://example.org/", false);
        ((HYGame_FloatBBSActivity.JavaScriptinterface) web.getJavascriptInterface("android")).setGameIsInvisible("1");
        assertEquals("", HY_Utils.getData(page, "isInvisibleGameEntrance", ""));
    }

    @Test
    public void backGoesBackInTheHistoryBeforeItCloses() {
        // While the WebView can go back, back navigates within its history and the activity stays;
        // only when it cannot go back does back finish the activity.
        web.setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        web.setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
