package com.welrilia.zhenglanbusiness;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrilia.zhenglanbusiness.common.HomeActivity;
import com.welrilia.zhenglanbusiness.ui.LoginActivity;
import com.welrilia.zhenglanbusiness.utils.HttpUrl;
import com.welrilia.zhenglanbusiness.utils.SharedUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import merchantserver.MerchantServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets a fresh stub backend on 127.0.0.1, and the app's HttpUrl points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MerchantServer server;
    /** The home screen that home() opened, to pause and resume it. */
    protected ActivityController<HomeActivity> homeController;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void startServer() throws IOException {
        server = new MerchantServer(0, new PrintStream(log, true, "UTF-8"));
        server.start();
        HttpUrl.HttpUrlService = server.baseUrl();
        HttpUrl.H5Service = server.baseUrl() + "/h5/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app at a port where nothing listens, so its requests fail; up() undoes it. */
    protected static void down() throws IOException {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        HttpUrl.HttpUrlService = "http://127.0.0.1:" + closed.getLocalPort();
    }

    protected void up() {
        HttpUrl.HttpUrlService = server.baseUrl();
    }

    /** Waits for the toast that a failed request shows and checks that no loading dialog stays. */
    protected static void failureShown() {
        waitForToast("网络异常，请检查网络信息");
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next started activity of that class (others started before it are skipped), opened. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        return open(cls, started(cls));
    }

    /** Waits until an activity of that class is started (others started before it are skipped). */
    protected static Intent started(final Class<?> cls) {
        final Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", new Callable<Boolean>() {
            public Boolean call() {
                Intent intent;
                while (found[0] == null
                        && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many requests the stub backend has answered on that path. */
    protected int served(String path) throws IOException {
        return log.toString("UTF-8").split(" " + path + " ->", -1).length - 1;
    }

    /** The verify code the stub backend wrote to its log in place of an SMS. */
    protected String verifyCode(final String phone) {
        final Pattern pattern = Pattern.compile("verify code for " + phone + ": (\\d+)");
        final String[] code = new String[1];
        waitFor("verify code", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Matcher m = pattern.matcher(log.toString("UTF-8"));
                while (m.find()) {
                    code[0] = m.group(1);
                }
                return code[0] != null;
            }
        });
        return code[0];
    }

    /** Logs in through LoginActivity as the seeded merchant. */
    protected void login() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_phone_et, "13800000000");
        click(login, R.id.login_getcode_btn);
        type(login, R.id.login_code_et, verifyCode("13800000000"));
        click(login, R.id.login_btn);
        waitFor("login", new Callable<Boolean>() {
            public Boolean call() {
                return SharedUtil.getString(RuntimeEnvironment.getApplication(), "token") != null;
            }
        });
    }

    /** Logs in, opens the home screen and waits until the store tab shows the shop. */
    protected HomeActivity home() {
        login();
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = homeController.get();
        waitFor("store home", new Callable<Boolean>() {
            public Boolean call() {
                return text(home, R.id.store_head_tv).length() > 0;
            }
        });
        return home;
    }

    /** Opens the screen that a click on the home screen's view starts. */
    protected static <T extends Activity> T tap(Activity from, int id, Class<T> cls) {
        click(from, id);
        return follow(cls);
    }

    protected static Dialog dialogWith(final String message) {
        waitFor("dialog " + message, new Callable<Boolean>() {
            public Boolean call() {
                return find(message) != null;
            }
        });
        return find(message);
    }

    /** Waits until the list shows that many rows (a footer row not counted). */
    protected static void waitForRows(final ListView list, final int rows) {
        waitFor(rows + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    protected static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    protected static void waitForToast(final String toast) {
        waitFor(toast, new Callable<Boolean>() {
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Presses the positive button of the shown dialog with that message. */
    protected static void confirm(String message) {
        ((AlertDialog) dialogWith(message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog find(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.findViewById(android.R.id.message);
            if (d.isShowing() && v instanceof TextView && ((TextView) v).getText().toString().contains(message)) {
                return d;
            }
        }
        return null;
    }

}
