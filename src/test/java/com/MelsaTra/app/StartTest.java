/*
 * Covers the launcher activity start. With a saved login it finishes and opens main at once;
 * without one it shows the login form. Both the login and register forms are filled through type
 * and submitted by click. Each outcome is checked by the toast or dialog text, the login file and
 * the activity started next.
 */
package com.MelsaTra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.MelsaTra.app.activity.main;
import com.MelsaTra.app.activity.start;
import com.MelsaTra.app.tool.FileManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    /**
     * Sets the field's text directly; no key events are sent.
     */
    private static void type(start activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void logIn(start activity, String user, String pass) {
        type(activity, R.id.login_edit_user, user);
        type(activity, R.id.login_edit_pass, pass);
        activity.findViewById(R.id.login_submit).performClick();
    }

    @Test
    public void launchOpensMainWhenLoggedInElseTheLoginForm() {
        saveLogin();
        start opened = launch();
        // The launcher closes itself after starting main.
        assertTrue(opened.isFinishing());
        next(opened, main.class);
        // The delete returns true, showing saveLogin had written the file; without it the next
        // launch must stay on the form and start nothing.
        assertTrue(new FileManager(opened).deleteFile("user", "logininfo.json"));
        start login = launch();
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.login_submit));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logInSavesTheAccountAndOpensMain() {
        start activity = launch();
        logIn(activity, "demo", "123456");
        // The login answer comes back on a network thread; waiting for a started activity covers
        // the round trip.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
        next(activity, main.class);
        // main's onCreate reads these from the login file, so they show what the login saved.
        assertEquals("demo", main.User);
        assertEquals("123456", main.Pass);
    }

    @Test
    public void emptyRefusedAndUnansweredLogInsSayWhy() {
        start activity = launch();
        logIn(activity, "demo", "");
        // An empty password is refused before any request, so the dialog is checked without
        // waiting.
        assertEquals("登陆账号或密码不可留空！", dialogText());
        logIn(activity, "demo", "wrong");
        waitFor(() -> "账号或密码错误".equals(dialogText()));
        // With no server, a separate network-failure message appears. After all three failed
        // attempts no login file exists and no screen was started.
        server.stop();
        logIn(activity, "demo", "123456");
        waitFor(() -> "服务器未响应或无网络！".equals(dialogText()));
        assertFalse(new FileManager(activity).isFileExists("user", "logininfo.json"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registerOpensMainForANewAccountAndSaysWhyForATakenOne() {
        start activity = launch();
        activity.findViewById(R.id.showreglayout).performClick();
        activity.findViewById(R.id.showloginlayout).performClick();
        assertNotNull(activity.findViewById(R.id.login_submit));
        activity.findViewById(R.id.showreglayout).performClick();
        type(activity, R.id.reg_user_nick, "新人");
        type(activity, R.id.reg_user, "demo");
        type(activity, R.id.reg_user_pass, "pw");
        type(activity, R.id.reg_user_supid, "1");
        // demo already exists on the test server, so the registration is refused with the server's
        // reason in a dialog.
        activity.findViewById(R.id.reg_submit).performClick();
        waitFor(() -> "注册失败：账号已被注册".equals(dialogText()));
        // Only the account changes for the retry; the other fields keep their values.
        type(activity, R.id.reg_user, "newcomer");
        activity.findViewById(R.id.reg_submit).performClick();
        // A successful registration finishes start, shows its toast and opens main with the new
        // account in main.User.
        waitFor(activity::isFinishing);
        assertEquals("注册成功！正在跳转主页...", ShadowToast.getTextOfLatestToast());
        next(activity, main.class);
        assertEquals("newcomer", main.User);
    }
}
