/*
 * Tests the prepay screen: the balance, the charge records on page 0 and the draw records on page
 * 1, a fill-up request and a draw request. Records are read through the pager adapter's fragments
 * and rebuilt row views. Each request is checked after it is accepted by reopening the screen from
 * home and finding the new record first in the list.
 */
package com.welrilia.zhenglanbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrilia.zhenglanbusiness.adapter.StonePreAdapter;
import com.welrilia.zhenglanbusiness.common.HomeActivity;
import com.welrilia.zhenglanbusiness.ui.StonePrePayActivity;
import com.welrilia.zhenglanbusiness.ui.StonePreRequestActivity;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PrepayTest extends AppTestBase {

    /** Waits until the page lists that many records and returns the first row's view. */
    private static View first(StonePrePayActivity prepay, int page, int rows) {
        ListView list = list(prepay, page);
        waitForRows(list, rows);
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Reaches the list through the pager adapter's fragment; the page's view must already exist.
     */
    private static ListView list(StonePrePayActivity prepay, int page) {
        ViewPager pager = (ViewPager) prepay.findViewById(R.id.stone_prepay_viewpager);
        return (ListView) ((StonePreAdapter) pager.getAdapter()).getItem(page).getView()
                .findViewById(R.id.container_listView);
    }

    @Test
    public void prepayListsBothRecordsAndFillingUpAddsAChargeInReview() throws Exception {
        HomeActivity home = home();
        StonePrePayActivity prepay = tap(home, R.id.prepay_money_lin, StonePrePayActivity.class);
        assertEquals("￥7650.00", text(prepay, R.id.prepay_leftpay_money));
        first(prepay, 0, 3);
        ListView charges = list(prepay, 0);
        // Row 2 has been reviewed, so its review label is hidden.
        View reviewDone = charges.getAdapter().getView(2, null, charges);
        assertEquals(View.GONE, reviewDone.findViewById(R.id.prepay_tv).getVisibility());
        // Row 0 is built by reusing row 2's view, which checks that the adapter shows the label
        // again on a recycled view.
        View inReview = charges.getAdapter().getView(0, reviewDone, charges);
        assertEquals(View.VISIBLE, inReview.findViewById(R.id.prepay_tv).getVisibility());
        // This view switches the pager to the draw records page.
        click(prepay, R.id.stone_getpay_his);
        assertEquals(1, ((ViewPager) prepay.findViewById(R.id.stone_prepay_viewpager)).getCurrentItem());
        first(prepay, 1, 3);

        down();
        // The first fill-up attempt fails with the backend down; after up() the same click submits
        // 2350.00.
        click(prepay, R.id.full_prepay_tv);
        failureShown();
        up();
        click(prepay, R.id.full_prepay_tv);
        waitForToast("补款申请已提交，金额2350.00");
        // The accepted request returns to home, from which the screen is reopened to show 4 charge
        // records with the new one first and in review.
        started(HomeActivity.class);
        View added = first(tap(home, R.id.prepay_money_lin, StonePrePayActivity.class), 0, 4);
        assertEquals("2350.00", ((TextView) added.findViewById(R.id.prepay_money_tv)).getText().toString());
        assertEquals("审核中", ((TextView) added.findViewById(R.id.prepay_tv)).getText().toString());
    }

    @Test
    public void aDrawRequestAddsADrawRecordAndTooMuchIsRefused() {
        HomeActivity home = home();
        StonePrePayActivity prepay = tap(home, R.id.prepay_money_lin, StonePrePayActivity.class);
        Activity request = tap(prepay, R.id.full_request_pay_tv, StonePreRequestActivity.class);
        // 3268.40 is available to draw.
        assertEquals("￥3268.40", text(request, R.id.request_leftdraw_tv));

        // An empty amount is refused locally before any request.
        click(request, R.id.request_submit_btn);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(request, R.id.request_amount_et, "5000");
        click(request, R.id.request_submit_btn);
        // 5000 is more than the 3268.40 available, so the request is refused and the screen stays
        // open.
        waitForToast("提现金额不能超过可提现余额");
        assertFalse(request.isFinishing());

        type(request, R.id.request_amount_et, "100");
        click(request, R.id.request_submit_btn);
        waitForToast("提现申请已提交");
        assertTrue(request.isFinishing());
        // The accepted 100 appears first among the now 4 draw records.
        View added = first(tap(home, R.id.prepay_money_lin, StonePrePayActivity.class), 1, 4);
        assertEquals("100.00", ((TextView) added.findViewById(R.id.prepay_money_tv)).getText().toString());
    }
}
