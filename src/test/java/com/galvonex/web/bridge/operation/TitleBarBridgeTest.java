/*
 * Robolectric tests that open a bridge page in a web screen, call bridge functions by name with a
 * callback id and a JSON parameter string, and check the title bar, the window and the decor view
 * that the call changed. openPage opens a fresh page before each test and takes its screen and
 * title bar, and endProcess closes the page after the test. Some calls go through page.ask, and
 * the JSON answer it returns is checked at once. Others go through WebPages.call, and the test
 * then polls with ShownTexts.await or idles the main looper before it checks anything. Later
 * answers on an earlier callback id, such as those sent on a tap or a back press, are read with
 * WebPages.answerJson.
 */
package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A light-app page sets up the web screen around it through the bridge: the title bar (its title
 * hidden or set, the bar hidden, its right-hand buttons, pop-up button and more button), the status
 * bar's colour, full screen, the screen kept on, the close and back buttons taken over, the theme
 * and its changes, the safe distance, the keyboard's height and the error page.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarBridgeTest {

    /** The answer codes of a successful "mtp." call and of one refused for its parameters. */
    private static final int MTP_SUCCESS = 100200;
    private static final int MTP_PARAMS_ERROR = 100401;

    /**
     * These three fields are set anew before each test and used only within it.
     */
    private BridgePage page;
    private WebActivity screen;
    private TitleBar bar;

    @Before
    public void openPage() throws Exception {
        page = new BridgePage("831", "https://page.example/app/title.html");
        // page.web.get() gives the WebActivity that hosts the page. The title bar is looked up
        // once and then used by every check, so each assertion reads the same TitleBar that the
        // bridge calls act on.
        screen = page.web.get();
        bar = screen.findViewById(R.id.titlebar);
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so work posted to the UI thread has happened
        // before the next assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another call answered, so that a later answer to an earlier call is told apart from its first. */
    private void answerAnotherCall(int callbackId) throws Exception {
        // setWebTitle is used only because it answers on its own callback id; no caller checks the
        // title it sets.
        page.ask("setWebTitle", callbackId, "{\"title\":\"Form\"}");
    }

    @Test
    public void hideWebViewTitleHidesTheTitle() throws Exception {
        // No parameters are needed. The title view is checked straight after ask, with no wait, so
        // it must already be GONE when the answer returns.
        assertEquals(MTP_SUCCESS, page.ask("mtp.hideWebViewTitle", 1, "{}").getInt("code"));
        assertEquals(View.GONE, bar.getTopTitleView().getVisibility());
    }

    @Test
    public void setStatusBarColorColoursTheStatusBar() throws Exception {
        // The six-digit hex colour must end up exactly equal to Color.RED, the opaque red.
        // isLightContent is sent, but its effect is not checked.
        JSONObject answer = page.ask("mtp.setStatusBarColor", 2, "{\"backgroundColor\":\"#FF0000\",\"isLightContent\":false}");
        assertEquals(MTP_SUCCESS, answer.getInt("code"));
        assertEquals(Color.RED, screen.getWindow().getStatusBarColor());
    }

    @Test
    public void configNaviRightItemsShowsThePagesButtonsAndAnswersTheirTaps() throws Exception {
        // The items are given in the order Filter, then Add. The checks show that the last item
        // lands on the top-right button, the first lands on the second icon button, and the pop-up
        // button is hidden. Waiting for the Add text makes sure the UI work has run before the
        // other checks.
        WebPages.call(screen, "mtp.configNaviRightItems", 3,
                "{\"optionMenu\":[{\"text\":\"Filter\",\"callBackId\":\"filter\"},{\"text\":\"Add\",\"callBackId\":\"add\"}]}");
        ShownTexts.await(() -> "Add".equals(bar.getTopRightBtn().getText().toString()));
        assertEquals("Filter", bar.getRightBtnIconTwo().getText().toString());
        assertEquals(View.VISIBLE, bar.getTopRightBtn().getVisibility());
        assertEquals(View.GONE, bar.getPopUpBtn().getVisibility());

        // The tap is answered on the same callback id, 3. Its data carries the tapped item's
        // callBackId, add, rather than the first item's.
        bar.getTopRightBtn().performClick();
        assertEquals("add", WebPages.answerJson(screen, 3).getJSONObject("data").getString("callBackId"));
    }

    @Test
    public void hideOptionMenuHidesThePopUpButton() throws Exception {
        // The pop-up button is visible on a freshly opened page, so GONE afterwards shows that the
        // call hid it.
        assertEquals(View.VISIBLE, bar.getPopUpBtn().getVisibility());
        WebPages.call(screen, "hideOptionMenu", 4, "{}");
        ShownTexts.await(() -> bar.getPopUpBtn().getVisibility() == View.GONE);
        assertEquals(View.GONE, bar.getPopUpBtn().getVisibility());
    }

    @Test
    public void showNativeNavigationBarHidesTheTitleBar() throws Exception {
        // With isShow false, the whole title bar is hidden, not only its title.
        assertEquals(MTP_SUCCESS, page.ask("mtp.showNativeNavigationBar", 5, "{\"isShow\":false}").getInt("code"));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void hideNaviMoreBtnHidesTheMoreButton() throws Exception {
        // The more button is looked up inside the bar. It starts visible, so GONE afterwards shows
        // the effect of isHide true.
        View more = bar.findViewById(R.id.btn_more_bottom);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(MTP_SUCCESS, page.ask("mtp.hideNaviMoreBtn", 6, "{\"isHide\":true}").getInt("code"));
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void setWebTitleShowsTheTitle() throws Exception {
        // Unlike the mtp. functions, this call answers with a success string rather than a numeric
        // code. The title is applied later, so the test waits for it.
        assertEquals("true", page.ask("setWebTitle", 7, "{\"title\":\"Expenses\"}").getString("success"));
        ShownTexts.await(() -> "Expenses".equals(bar.getTopTitle()));
        assertEquals("Expenses", bar.getTopTitle());
    }

    @Test
    public void fullScreenHidesTheSystemBars() throws Exception {
        // Masking with both flags and comparing the result to both fails if either flag is
        // missing. For example, FULLSCREEN (0x4) alone gives 0x4, not 0x6.
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        View decor = screen.getWindow().getDecorView();
        // isFullScreen is sent as the number 1, not as a boolean.
        WebPages.call(screen, "fullScreen", 8, "{\"isFullScreen\":1}");
        ShownTexts.await(() -> (decor.getSystemUiVisibility() & hidden) == hidden);
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }

    @Test
    public void keepScreenOnKeepsTheScreenOn() throws Exception {
        assertEquals(MTP_SUCCESS, page.ask("mtp.keepScreenOn", 9, "{\"turnOn\":true}").getInt("code"));
        // Only the FLAG_KEEP_SCREEN_ON bit of the window's layout flags is tested; the other bits
        // are ignored.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void keepScreenOnWithoutTurnOnIsRefused() throws Exception {
        // Without turnOn, the call gets the params error rather than a success, and the flag stays
        // clear.
        JSONObject answer = page.ask("mtp.keepScreenOn", 10, "{}");
        assertEquals(MTP_PARAMS_ERROR, answer.getInt("code"));
        assertFalse((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void createPopShowsThePopUpButtonAndClosePopTakesItAway() throws Exception {
        // The pop-up button takes popTitle as its text. A tap on it answers id 11 with
        // popTitleCallBackId in data.
        WebPages.call(screen, "createPop", 11, "{\"popTitle\":\"Share\",\"popTitleCallBackId\":\"share\"}");
        ShownTexts.await(() -> "Share".equals(bar.getBtnPopUp().getText().toString()));
        assertEquals(View.VISIBLE, bar.getBtnPopUp().getVisibility());
        bar.getBtnPopUp().performClick();
        assertEquals("share", WebPages.answerJson(screen, 11).getJSONObject("data").getString("callBackId"));

        // closePop answers on its own id, 12. After it, both the pop-up button and the top-right
        // button are GONE.
        assertEquals("true", page.ask("closePop", 12, "{}").getString("success"));
        assertEquals(View.GONE, bar.getBtnPopUp().getVisibility());
        assertEquals(View.GONE, bar.getTopRightBtn().getVisibility());
    }

    /**
     * A page shows its two buttons side by side and gives the second one an icon whose base64 was cut
     * short: the call is answered with a failure and the screen stays.
     */
    @Test
    public void createPopWithAnIconThatIsNotBase64IsAnsweredWithAFailure() throws Exception {
        // Only the answer and the screen's state are checked. The icon that cannot be decoded ends
        // in the success string false, and the screen does not start finishing.
        JSONObject answer = page.ask("createPop", 21, "{\"isExpand\":true,\"secondRight\":{\"visible\":true,"
                + "\"iconBase64\":\"iVBORw0KGgoAAAANSUhEUgAAA\",\"callbackId\":\"add\"}}");
        assertEquals("false", answer.getString("success"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void defCloseTellsThePageOfTheCloseButtonInsteadOfClosing() throws Exception {
        WebPages.call(screen, "defClose", 13, "{\"intercept\":true}");
        // The bridge hands the call on from its thread pool; the close button is tapped after.
        Thread.sleep(500);
        idle();
        // With the close button taken over, its tap answers id 13 with success, and the screen is
        // not finishing.
        bar.getBtn_close().performClick();
        assertEquals("true", WebPages.answerJson(screen, 13).getString("success"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void takeOverBackMenuTellsThePageOfTheBackKeyInsteadOfGoingBack() throws Exception {
        // isTakeOver is the string y, and it comes back as data.result.
        assertEquals("y", page.ask("takeOverBackMenu", 14, "{\"isTakeOver\":\"y\"}").getJSONObject("data").getString("result"));
        // Answering id 15 between the calls means the answer read later for id 14 comes from the
        // back press, not from the takeOverBackMenu reply itself.
        answerAnotherCall(15);

        screen.onBackPressed();
        // The back press posts its work to the main looper; idling runs it before the answer on id
        // 14 is read.
        idle();
        assertEquals("true", WebPages.answerJson(screen, 14).getString("success"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void registerThemeToneChangeAnswersTheThemeAndItsNextChange() throws Exception {
        // The first answer on id 16 reports the current theme, light.
        JSONObject answer = page.ask("mtp.registerThemeToneChange", 16, "{}");
        assertEquals("light", answer.getJSONObject("data").getString("theme"));
        answerAnotherCall(17);

        // The theme screen announces a change of theme to the app.
        screen.sendBroadcast(new Intent("action_theme_style_change"));
        // Idling delivers the broadcast, so the theme change has been handled before id 16 is read
        // again.
        idle();
        assertEquals("light", WebPages.answerJson(screen, 16).getJSONObject("data").getString("theme"));
    }

    @Test
    public void registerThemeToneChangeAnswersASecondChangeToo() throws Exception {
        // Each theme change is answered on the same callback id, 22. A call on another id
        // separates each answer from the one before it.
        page.ask("mtp.registerThemeToneChange", 22, "{}");
        answerAnotherCall(23);
        screen.sendBroadcast(new Intent("action_theme_style_change"));
        idle();
        assertEquals("light", WebPages.answerJson(screen, 22).getJSONObject("data").getString("theme"));
        // Without this second separating call, the check below could pass on the first change's
        // answer alone.
        answerAnotherCall(24);

        // The theme is changed a second time.
        screen.sendBroadcast(new Intent("action_theme_style_change"));
        idle();
        assertEquals("light", WebPages.answerJson(screen, 22).getJSONObject("data").getString("theme"));
    }

    @Test
    public void getSafeDistanceAnswersTheStatusBarHeightAndLetsThePageUnderIt() throws Exception {
        // The status bar starts opaque, so TRANSPARENT afterwards shows that this call made it so.
        assertNotEquals(Color.TRANSPARENT, screen.getWindow().getStatusBarColor());
        JSONObject answer = page.ask("mtp.getSafeDistance", 18, "{}");
        // The expected value is the system's status_bar_height dimension in pixels, looked up by
        // name in the android package.
        int statusBar = screen.getResources().getDimensionPixelSize(
                screen.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(statusBar, answer.getJSONObject("data").getInt("statusBar"));
        // The page is let under the bar after the answer is sent.
        ShownTexts.await(() -> screen.getWindow().getStatusBarColor() == Color.TRANSPARENT);
        assertEquals(Color.TRANSPARENT, screen.getWindow().getStatusBarColor());
    }

    @Test
    public void keyboardHeightListenerAnswersThatNoKeyboardIsUp() throws Exception {
        // isTransparentStatus true is sent, but only the reported keyboard height is checked.
        WebPages.call(screen, "mtp.keyboardHeightListener", 19, "{\"isTransparentStatus\":true}");
        Thread.sleep(500);
        // The screen is laid out again; no keyboard is up.
        screen.findViewById(android.R.id.content).requestLayout();
        idle();
        // The answer on id 19 is read only after the layout pass, with code MTP_SUCCESS and height
        // 0.
        JSONObject answer = WebPages.answerJson(screen, 19);
        assertEquals(MTP_SUCCESS, answer.getInt("code"));
        assertEquals(0, answer.getJSONObject("data").getInt("height"));
    }

    @Test
    public void htmlPageErrorShowsTheErrorPage() throws Exception {
        // isShown is true only when the view and all of its ancestors are visible, so it reflects
        // whether the error page really shows.
        View errorPage = screen.findViewById(R.id.id_web_refresh_2_tv);
        assertFalse(errorPage.isShown());
        // The load error's code and message are sent, but only the error page's appearance is
        // checked, not its text.
        WebPages.call(screen, "mtp.htmlPageError", 20, "{\"code\":-8,\"msg\":\"net::ERR_NAME_NOT_RESOLVED\"}");
        ShownTexts.await(errorPage::isShown);
        assertTrue(errorPage.isShown());
    }

}
