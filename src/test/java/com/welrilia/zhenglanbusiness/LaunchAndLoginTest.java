/*
 * Tests the launch path and the login screen against the stub backend. They check that the splash
 * finishes into home, that home asks for a login when none is stored, that a successful login
 * stores the user and token, and that empty fields or a wrong code store nothing.
 */
package com.welrilia.zhenglanbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welrilia.zhenglanbusiness.common.HomeActivity;
import com.welrilia.zhenglanbusiness.ui.LoginActivity;
import com.welrilia.zhenglanbusiness.utils.SharedUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchAndLoginTest extends AppTestBase {

    @Test
    public void launchShowsSplashThenHomeAndAsksForLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2100 ms is just past two seconds, enough for the splash to finish and start home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(true, main.isFinishing());
        HomeActivity home = follow(HomeActivity.class);
        // Home opens on the tab of this radio button.
        assertEquals(R.id.home_gift_rb, ((android.widget.RadioGroup) home.findViewById(R.id.home_rg)).getCheckedRadioButtonId());
        // With no stored token, home goes on to start the login screen.
        follow(LoginActivity.class);
    }

    @Test
    public void loginSavesUserAndTokenAndReturnsHome() {
        login();
        // The seeded merchant's user id is 10001.
        assertEquals("10001", SharedUtil.getString(RuntimeEnvironment.getApplication(), "userId"));
        started(HomeActivity.class);
    }

    @Test
    public void emptyFieldsAndWrongCodeDoNotLogIn() {
        final LoginActivity login = open(LoginActivity.class, null);
        // The phone check comes before the code check, and both fail locally with an immediate
        // toast, so no waiting is needed.
        click(login, R.id.login_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone_et, "13800000000");
        click(login, R.id.login_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_code_et, "000000");
        click(login, R.id.login_btn);
        // A wrong code reaches the backend, so its toast arrives asynchronously, and no token may
        // be stored.
        waitForToast("验证码错误");
        assertNull(SharedUtil.getString(login, "token"));
    }
}
