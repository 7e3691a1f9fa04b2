/*
 * Checks where the splash screen leads and how the login form answers, against a local
 * BackendServer that is started before each test and stopped after it. splashLeadsTo builds
 * WelcomeActivity and steps the main looper to pin when the hand-off happens. The login test types
 * into the fields, clicks and then uses waitFor for the server's asynchronous answers. It finally
 * builds MainActivity from the intent login started, to check the greeting.
 */
package com.sydatro.forestrygis.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestCase {
    /**
     * A fresh server for every test, stopped in stopServer.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private static String splashLeadsTo() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing is started at 1900 ms but the splash has finished by 2100 ms, so the hand-off
        // falls between those two times.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginOnAFreshInstallAndMainWithAStoredUser() {
        assertEquals(LoginActivity.class.getName(), splashLeadsTo());

        // Once any stored user exists, even an empty one, the splash routes to MainActivity
        // instead.
        MyApplication.get().userDao.save(new User());
        assertEquals(MainActivity.class.getName(), splashLeadsTo());

        // a splash left by back opens nothing
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        left.get().onBackPressed();
        // The splash is taken all the way to destroyed; idling past the 2.1 s mark then shows that
        // its pending hand-off never fires.
        left.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(left.get()).peekNextStartedActivity());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenOpensMainWithTheUsersName() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView message = login.findViewById(R.id.mtv_msg);
        ((EditText) login.findViewById(R.id.met_username)).setText("ranger");
        // With the password still empty the prompt shows both in the message view and as a toast,
        // before any server call.
        click(login.findViewById(R.id.mbtn_login));
        assertEquals("请输入用户名或密码", message.getText().toString());
        assertEquals("请输入用户名或密码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.met_password)).setText("wrong");
        click(login.findViewById(R.id.mbtn_login));
        // The wrong password is refused by the server asynchronously, so waitFor polls for the
        // message; no user row is stored.
        waitFor(() -> "用户名或密码错误".equals(message.getText().toString()));
        assertEquals(0, MyApplication.get().userDao.rowsCount());

        ((EditText) login.findViewById(R.id.met_password)).setText("ranger123");
        click(login.findViewById(R.id.mbtn_login));
        // Success finishes the login screen.
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the very intent login started, so it gets whatever extras
        // that intent carries.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        String state = ((TextView) main.get().findViewById(R.id.mtv_state)).getText().toString();
        // Only the prefix with the account's name is checked; the state is passed as the failure
        // message.
        assertTrue(state, state.startsWith("测试护林员,您好！"));
        main.destroy();
    }
}
