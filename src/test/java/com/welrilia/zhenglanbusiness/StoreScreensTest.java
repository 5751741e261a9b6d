package com.welrilia.zhenglanbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrilia.zhenglanbusiness.common.HomeActivity;
import com.welrilia.zhenglanbusiness.ui.StoneCheckMyStoneActivity;
import com.welrilia.zhenglanbusiness.ui.StoneDaySellTotalActivity;
import com.welrilia.zhenglanbusiness.ui.StoneMessageActivity;
import com.welrilia.zhenglanbusiness.ui.StonePrePayActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StoreScreensTest extends AppTestBase {

    /** Switches to the second shop on the my-shops screen; the home screen comes back to the front. */
    private HomeActivity switchToSecondShop() {
        final HomeActivity home = home();
        StoneCheckMyStoneActivity shops = tap(home, R.id.check_mystone_lin, StoneCheckMyStoneActivity.class);
        ListView list = (ListView) shops.findViewById(R.id.mystone_listview);
        waitForRows(list, 2);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.check_image_iv).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.check_image_iv).getVisibility());
        list.performItemClick(null, 1, 1);
        waitForToast("切换成功");
        homeController.pause().resume();
        waitFor("second shop", new Callable<Boolean>() {
            public Boolean call() {
                return "幸福里便利店（海淀店）".equals(text(home, R.id.store_head_tv));
            }
        });
        return home;
    }

    @Test
    public void todaysSalesListTodaysOrdersWithTheirTotal() {
        StoneDaySellTotalActivity sales = tap(home(), R.id.todaysell_total_lin, StoneDaySellTotalActivity.class);
        ListView list = (ListView) sales.findViewById(R.id.daysell_listview);
        waitForRows(list, 4);
        assertEquals("￥169.90", text(sales, R.id.daysell_total_tv));
        assertEquals("+", rowText(list, 0, R.id.todaysell_money_tv).substring(0, 1));
    }

    @Test
    public void switchingShopMakesTheHomeScreenShowIt() {
        HomeActivity home = switchToSecondShop();
        assertEquals("已关闭", text(home, R.id.store_head_status_tv));
        assertEquals("10000.00", text(home, R.id.stone_repay_tv));
    }

    @Test
    public void offlineHomeShowsTheCacheWithTheOnlineStatusRule() {
        HomeActivity home = switchToSecondShop();
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity offline = open(HomeActivity.class, null);
        assertEquals("网络异常，请检查网络信息", ShadowToast.getTextOfLatestToast());
        assertEquals("已关闭", text(offline, R.id.store_head_status_tv));
        StonePrePayActivity prepay = tap(offline, R.id.prepay_money_lin, StonePrePayActivity.class);
        assertEquals("￥10000.00", text(prepay, R.id.prepay_leftpay_money));
    }

    @Test
    public void contactDetailsShowAndSaveTheContactPerson() {
        HomeActivity home = home();
        final StoneMessageActivity contact = tap(home, R.id.stone_getstonemsg_lin, StoneMessageActivity.class);
        waitFor("contacts", new Callable<Boolean>() {
            public Boolean call() {
                return "王建国".equals(text(contact, R.id.stone_contacts_et));
            }
        });
        assertEquals("13900001111", text(contact, R.id.stone_phone_et));
        type(contact, R.id.stone_contacts_et, "");
        click(contact, R.id.stone_save_btn);
        assertEquals("联系人和电话不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(contact.isFinishing());

        type(contact, R.id.stone_contacts_et, "赵 六");
        click(contact, R.id.stone_save_btn);
        waitForToast("修改成功");
        final StoneMessageActivity again = tap(home, R.id.stone_getstonemsg_lin, StoneMessageActivity.class);
        waitFor("saved contacts", new Callable<Boolean>() {
            public Boolean call() {
                return "赵 六".equals(text(again, R.id.stone_contacts_et));
            }
        });
    }
}
