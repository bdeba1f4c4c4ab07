/*
 * Drives LoginActivity through AppTest's helpers against the replacement server. A correct login
 * must reach MainActivity with the user type and a session cookie stored and no password saved; a
 * wrong password must show the server's message and start nothing.
 */
package com.melvoto.yantai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melvoto.yantai.activity.firstactivity.LoginActivity;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in with account and password against the replacement server; the password is kept only when asked. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void seededUserLogsInAndReachesMainWithRoleStored() {
        // Uses the seeded account farmer; login() supplies the password.
        Intent next = login("farmer");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals("种植户", app.getUserType());
        assertTrue(app.getCookie().startsWith("JSESSIONID="));
        // An empty default and an empty stored value look the same, so this shows only that no
        // password was kept.
        assertEquals("", SpUtils.get("session", "password", ""));
        // Building MainActivity from the returned intent and settling its requests makes a crash
        // of the first screen fail the test.
        start(MainActivity.class, next);
    }

    @Test
    public void wrongPasswordIsAnsweredWithTheServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_count, "farmer");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.bt_login);
        // Waits for the toast, since the reply arrives off the main thread.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // The failed login must not start any activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
