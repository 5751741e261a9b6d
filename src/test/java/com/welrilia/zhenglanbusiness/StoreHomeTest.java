/*
 * Tests the home screen: the store tab's shop data and cache, the pay code tab and saving its QR
 * image, a failed reload, the pay code hiding while offline, logout and a token the backend has
 * dropped, and the double back-press exit. Most tests log in through home() and drive the screen's
 * lifecycle with homeController. The exit test swaps in a SecurityManager so the app's exit call
 * throws instead of ending the test JVM.
 */
package com.welrilia.zhenglanbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.welrilia.zhenglanbusiness.common.HomeActivity;
import com.welrilia.zhenglanbusiness.ui.LoginActivity;
import com.welrilia.zhenglanbusiness.ui.StonePayImageActivity;
import com.welrilia.zhenglanbusiness.utils.SharedUtil;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

public class StoreHomeTest extends AppTestBase {

    @Test
    public void storeHomeShowsAndCachesTheDefaultShop() {
        final HomeActivity home = home();
        assertEquals("幸福里便利店（朝阳店）", text(home, R.id.store_head_tv));
        assertEquals("营业中", text(home, R.id.store_head_status_tv));
        assertEquals("7650.00", text(home, R.id.stone_repay_tv));
        assertEquals("169.90", text(home, R.id.stone_total_sellpay_tv));
        // The cached values are stored exactly as the backend reports them for the default shop.
        assertEquals("xiaokaihua&A1&1", SharedUtil.getString(home, "codestatus"));
        assertEquals(1, SharedUtil.getInt(home, "shopId"));
        final ImageView logo = (ImageView) home.findViewById(R.id.store_head_iv);
        // The logo loads asynchronously, so the test waits until the image view holds a bitmap.
        waitFor("logo", new Callable<Boolean>() {
            public Boolean call() {
                return logo.getDrawable() instanceof BitmapDrawable;
            }
        });
    }

    @Test
    public void payCodeShowsTheQrAndSavesIt() {
        home();
        HomeActivity again = open(HomeActivity.class, null);
        click(again, R.id.home_active_rb);
        // After the click the QR image is already a bitmap, with no wait.
        assertTrue(((ImageView) again.findViewById(R.id.stone_pay_name_image)).getDrawable() instanceof BitmapDrawable);

        final StonePayImageActivity pay = tap(again, R.id.stone_getpay_lin, StonePayImageActivity.class);
        assertEquals("幸福里便利店（朝阳店）", text(pay, R.id.stone_pay_name_tv));
        pay.findViewById(R.id.stone_save_iv).performLongClick();
        // The long click opens a list dialog, and item 0 is the save choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("saved", new Callable<Boolean>() {
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith("图片已保存至");
            }
        });
        // The path is whatever follows the toast prefix, which matches the text SaveImageUtils
        // shows on success; the file must exist with content.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至".length())).length() > 0);
    }

    @Test
    public void aFailedShopRequestClosesTheLoadingDialog() throws Exception {
        home();
        down();
        // Pausing and resuming makes home request the shop again, now against a dead port, and the
        // loading dialog must close after the failure.
        homeController.pause().resume();
        failureShown();
    }

    @Test
    public void payCodeShowsAgainWhenTheNetworkReturns() {
        HomeActivity home = home();
        click(home, R.id.home_active_rb);
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // With no active network the resumed home hides the QR area as INVISIBLE; restoring the
        // earlier network info and resuming shows it again.
        network.setActiveNetworkInfo(null);
        homeController.pause().resume();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.imageCode_rel).getVisibility());
        network.setActiveNetworkInfo(online);
        homeController.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.imageCode_rel).getVisibility());
    }

    @Test
    public void logoutClearsTheLoginAndTheOldTokenAsksToLogInAgain() throws Exception {
        final HomeActivity home = home();
        String oldToken = SharedUtil.getString(home, "token");
        click(home, R.id.home_game_rb);
        click(home, R.id.setting_exit_btn);
        ((AlertDialog) dialogWith("是否退出当前登录")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, served("/user/logout"));
        click(home, R.id.setting_exit_btn);
        // Confirming clears the stored token, finishes home and starts the login screen.
        confirm("是否退出当前登录");
        waitFor("logout", new Callable<Boolean>() {
            public Boolean call() {
                return SharedUtil.getString(home, "token") == null;
            }
        });
        assertTrue(home.isFinishing());
        started(LoginActivity.class);

        // Putting back the user id and the token the backend invalidated at logout makes a fresh
        // home show the expired-login dialog and start the login screen.
        SharedUtil.putString(home, "userId", "10001");
        SharedUtil.putString(home, "token", oldToken);
        open(HomeActivity.class, null);
        confirm("您的账号登录失效，请重新登录");
        started(LoginActivity.class);
    }

    @Test
    public void secondBackWithinTwoSecondsFinishes() {
        HomeActivity home = open(HomeActivity.class, null);
        // The first back press only shows a hint toast and keeps the screen open.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // The app calls System.exit on the second press, which would end the test JVM. This
        // manager allows every permission except exit, where it throws, and the finally block
        // restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException expected) {
            // System.exit(0) after finish()
        } finally {
            System.setSecurityManager(before);
        }
        // finish() runs before the exit call that was blocked, so the screen is finishing.
        assertTrue(home.isFinishing());
    }
}
