/*
 * Robolectric tests of the bills screen, opened from the store tab after a login against the stub
 * backend. Helpers reach each tab's list through the pager adapter's fragment and read a row's
 * order status from its adapter item. The tests cover the three tabs, loading the next page at the
 * end of the list after a failed and then a successful attempt, a token the backend rejects, the
 * refund flow through the bill detail screen, and a bill with no refund request.
 */
package com.welrilia.zhenglanbusiness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.welrilia.zhenglanbusiness.adapter.AbFragmentPagerAdapter;
import com.welrilia.zhenglanbusiness.common.HomeActivity;
import com.welrilia.zhenglanbusiness.entity.OrderListEntity;
import com.welrilia.zhenglanbusiness.ui.LoginActivity;
import com.welrilia.zhenglanbusiness.ui.StoneBillInfoActivity;
import com.welrilia.zhenglanbusiness.ui.StoneMsgPayActivity;
import com.welrilia.zhenglanbusiness.uploadmore.LoadListView;
import com.welrilia.zhenglanbusiness.utils.SharedUtil;
import com.welrilia.zhenglanbusiness.utils.PagerSlidingTabStrip;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillsTest extends AppTestBase {

    private StoneMsgPayActivity bills() {
        return tap(home(), R.id.stone_paymanage_lin, StoneMsgPayActivity.class);
    }

    /**
     * getView() is the fragment's root view, so this only works once the pager has created that
     * page's fragment view.
     */
    private static LoadListView list(StoneMsgPayActivity bills, int page) {
        ViewPager pager = (ViewPager) bills.findViewById(R.id.pager);
        View root = ((AbFragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return (LoadListView) root.findViewById(R.id.container_listView);
    }

    private static String status(LoadListView list, int row) {
        return ((OrderListEntity.DataBean.ResultBean) list.getItemAtPosition(row)).getStatus();
    }

    /**
     * Selecting row 19, the last of a 20-row page, and then reporting an idle scroll state is what
     * lets the list's own scroll listener notice the end and ask for more.
     */
    private static void endOfList(LoadListView list) {
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Advances the clock by 2 s so any load posted with a delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    @Test
    public void threeTabsListTheOrdersAndTheEndOfTheListLoadsTheNextPage() throws Exception {
        StoneMsgPayActivity bills = bills();
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) bills.findViewById(R.id.tabs);
        assertEquals("退款", tabs.getTabView(2).getText().toString());
        tabs.getTabView(2).performClick();
        assertEquals(2, ((ViewPager) bills.findViewById(R.id.pager)).getCurrentItem());

        LoadListView all = list(bills, 0);
        // The seeded data gives full first pages of 20 on the first two tabs and only 2 orders on
        // the refund tab.
        waitForRows(all, 20);
        waitForRows(list(bills, 1), 20);
        waitForRows(list(bills, 2), 2);
        assertEquals("1", status(list(bills, 1), 19));
        assertEquals("2", status(list(bills, 2), 1));

        // With the backend unreachable the end-of-list load must fail with the toast; after up()
        // the same gesture brings the list from 20 to 26 rows.
        down();
        endOfList(all);
        failureShown();
        up();
        endOfList(all);
        waitForRows(all, 26);
    }

    @Test
    public void billsOpenedWithATokenTheBackendDoesNotKnowShowItsMessage() {
        HomeActivity home = home();
        // The token is replaced only after home() has loaded, so the bills request is the first
        // one to send the unknown value.
        SharedUtil.putString(home, "token", "expired");
        tap(home, R.id.stone_paymanage_lin, StoneMsgPayActivity.class);
        waitForToast("登录已失效，请重新登录");
    }

    @Test
    public void agreeingToARefundChangesTheOrderStatus() {
        StoneMsgPayActivity bills = bills();
        LoadListView refunds = list(bills, 2);
        waitForRows(refunds, 2);
        refunds.performItemClick(null, 0, 0);
        // The detail intent is kept so the same bill can be reopened at the end to read its status
        // as the backend now reports it.
        Intent detail = started(StoneBillInfoActivity.class);
        final StoneBillInfoActivity bill = open(StoneBillInfoActivity.class, detail);
        waitFor("detail", new Callable<Boolean>() {
            public Boolean call() {
                return "退款申请".equals(text(bill, R.id.bill_info_status));
            }
        });
        assertEquals(View.VISIBLE, bill.findViewById(R.id.exitmoney_btn).getVisibility());
        click(bill, R.id.agree_exit_btn);
        confirm("进行退款操作");
        waitFor("refund", new Callable<Boolean>() {
            public Boolean call() {
                return bill.isFinishing();
            }
        });
        assertEquals("已同意退款", ShadowToast.getTextOfLatestToast());
        // After agreeing, the detail screen finishes and the app starts the bills screen again,
        // which this waits for.
        started(StoneMsgPayActivity.class);

        // Reopened from the same intent, the bill now shows the new status, and the refund buttons
        // are hidden.
        final StoneBillInfoActivity again = open(StoneBillInfoActivity.class, detail);
        waitFor("new status", new Callable<Boolean>() {
            public Boolean call() {
                return "同意退款".equals(text(again, R.id.bill_info_status));
            }
        });
        assertEquals(View.GONE, again.findViewById(R.id.exitmoney_btn).getVisibility());
    }

    @Test
    public void aBillNotAskingForARefundShowsNoRefundButtons() {
        LoadListView paid = list(bills(), 1);
        waitForRows(paid, 20);
        paid.performItemClick(null, 0, 0);
        final StoneBillInfoActivity bill = follow(StoneBillInfoActivity.class);
        waitFor("detail", new Callable<Boolean>() {
            public Boolean call() {
                return "交易成功".equals(text(bill, R.id.bill_info_status));
            }
        });
        assertEquals(View.GONE, bill.findViewById(R.id.exitmoney_btn).getVisibility());
    }

    @Test
    public void aBillOpenedWithATokenTheBackendDoesNotKnowAsksToLogInAgain() {
        LoadListView paid = list(bills(), 1);
        waitForRows(paid, 20);
        // Replacing the token after the list has loaded means only the detail screen's request
        // carries it, and that screen then starts the login screen.
        SharedUtil.putString(paid.getContext(), "token", "expired");
        paid.performItemClick(null, 0, 0);
        follow(StoneBillInfoActivity.class);
        started(LoginActivity.class);
    }
}
