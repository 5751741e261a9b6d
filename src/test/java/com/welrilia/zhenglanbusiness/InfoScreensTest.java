/*
 * Tests the smaller screens reached from home: help, feedback and messages from the store tab, and
 * bank cards and about-us from the settings tab. Each one starts with home(), so it runs after a
 * real login. down() and up() switch the backend off and on to check that a failed request shows
 * the network toast and leaves no loading dialog. pullDown fakes a drag gesture to trigger the
 * message list's refresh.
 */
package com.welrilia.zhenglanbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrilia.zhenglanbusiness.common.HomeActivity;
import com.welrilia.zhenglanbusiness.ui.SettingAboutUsActivity;
import com.welrilia.zhenglanbusiness.ui.SettingMyBankCardActivity;
import com.welrilia.zhenglanbusiness.ui.StoneFeedBackActivity;
import com.welrilia.zhenglanbusiness.ui.StoneHelpCenterActivity;
import com.welrilia.zhenglanbusiness.ui.StoneMsgCenterActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InfoScreensTest extends AppTestBase {

    /**
     * All events share one timestamp. The pointer goes down at y=10, makes eight moves from 60 to
     * 410 in 50-pixel steps, and lifts at 410, a 400-pixel drag down the list.
     */
    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 410; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
    }

    @Test
    public void helpCenterLoadsTheHelpPage() {
        StoneHelpCenterActivity help = tap(home(), R.id.stone_helpcenter_lin, StoneHelpCenterActivity.class);
        WebView web = (WebView) help.findViewById(R.id.help_webview);
        // The base class points H5Service at the stub's "/h5/" prefix, so the help page must be
        // that prefix plus help.html.
        assertEquals(server.baseUrl() + "/h5/help.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void feedbackCountsTheTextAndIsSent() throws Exception {
        final StoneFeedBackActivity feedback = tap(home(), R.id.stone_feedback_lin, StoneFeedBackActivity.class);
        // The send button stays disabled while the field is empty.
        assertFalse(feedback.findViewById(R.id.feedback_btn).isEnabled());
        ((TextView) feedback.findViewById(R.id.feedback_et)).append("收款很方便");
        // The counter counts characters, so the five Chinese characters read 5 of 300.
        assertEquals("5/300字", text(feedback, R.id.count_text_number));
        assertTrue(feedback.findViewById(R.id.feedback_btn).isEnabled());
        down();
        click(feedback, R.id.feedback_btn);
        failureShown();
        up();
        click(feedback, R.id.feedback_btn);
        waitForToast("感谢您的反馈");
        // Only the successful send clears the field; the failed attempt above kept the text, so
        // the retry sends the same feedback.
        assertEquals("", text(feedback, R.id.feedback_et));
    }

    @Test
    public void whitespaceOnlyFeedbackIsRefused() throws Exception {
        StoneFeedBackActivity feedback = tap(home(), R.id.stone_feedback_lin, StoneFeedBackActivity.class);
        ((TextView) feedback.findViewById(R.id.feedback_et)).append("  \n ");
        click(feedback, R.id.feedback_btn);
        assertEquals("提交的内容不能为空", ShadowToast.getTextOfLatestToast());
        // The blank text is rejected before any request: no loading dialog is left showing and the
        // stub log has no feedback request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, served("/common/feedback"));
    }

    @Test
    public void messageCenterListsMessagesAndPullToRefreshReloads() throws Exception {
        HomeActivity home = home();
        StoneMsgCenterActivity messages = tap(home, R.id.stone_msgcenter_lin, StoneMsgCenterActivity.class);
        final ListView list = (ListView) messages.findViewById(R.id.listView_msg);
        waitForRows(list, 3);
        assertTrue(rowText(list, 0, R.id.item_msg_center_title).length() > 0);
        pullDown(list);
        waitFor("reload", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Two served requests means the first load plus the refresh, and a count still at
                // 3 shows the refresh replaced the rows rather than appending them.
                return served("/my/message/list") == 2 && list.getAdapter().getCount() == 3;
            }
        });
        down();
        // Opening the message center with the backend down must show the failure toast.
        tap(home, R.id.stone_msgcenter_lin, StoneMsgCenterActivity.class);
        failureShown();
    }

    @Test
    public void myBankCardsListsTheCards() {
        HomeActivity home = home();
        // This radio button switches home to the settings tab, where the bank card and about-us
        // entries live.
        click(home, R.id.home_game_rb);
        SettingMyBankCardActivity cards = tap(home, R.id.setting_my_bankcard, SettingMyBankCardActivity.class);
        ListView list = (ListView) cards.findViewById(R.id.bankcard_list);
        waitForRows(list, 2);
        assertTrue(rowText(list, 0, R.id.bankcard_bg_number).endsWith("1234"));
    }

    @Test
    public void aboutUsShowsTheVersion() {
        HomeActivity home = home();
        click(home, R.id.home_game_rb);
        SettingAboutUsActivity about = tap(home, R.id.setting_about_us, SettingAboutUsActivity.class);
        assertEquals("版本号：1.0", text(about, R.id.about_version_tv));
    }
}
