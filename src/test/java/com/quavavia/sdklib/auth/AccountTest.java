/*
 * Exercises the account pages reached from the game's login button: registering and then logging
 * in, refusing mismatched passwords, one-click registration with its saved image, the terms web
 * page, and resetting a forgotten password with an SMS code. Codes are read from the server's sms
 * map and accounts from its accounts map.
 */
package com.quavavia.sdklib.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.quavavia.sdklib.SdkTestBase;
import com.quavavia.sdklib.database.UserDao;
import com.valsalor.standin.AppHarness;
import com.valsalor.web.game.MainActivity;
import com.valsalor.web.game.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class AccountTest extends SdkTestBase {

    /**
     * Opens the login activity from the game's button and returns it without typing anything.
     */
    private AuthActivity openLogin(MainActivity game) throws Exception {
        click(game, R.id.ll_demo_login);
        return launched(AuthActivity.class);
    }

    @Test
    public void registersThenLogsInWithTheTypedPassword() throws Exception {
        MainActivity game = startGame();
        AuthActivity auth = openLogin(game);
        // ll_register_btn is clicked twice: first on the login page to switch to registration,
        // then on that page to submit. shown only searches visible views, so each click reaches
        // the button on the page in view.
        click(auth, R.id.ll_register_btn);
        assertEquals("账号注册", title(auth));
        type(auth, R.id.ll_username_et, "dave");
        type(auth, R.id.ll_password_et, "pass123");
        type(auth, R.id.ll_password_again_et, "pass123");
        click(auth, R.id.ll_register_btn);
        // Registration returns to the login page with the new name filled in, but the password
        // must be typed again.
        AppHarness.waitFor(() -> "账号登录".equals(title(auth)));
        assertEquals("dave", text(auth, R.id.ll_username_et));

        type(auth, R.id.ll_password_et, "pass123");
        click(auth, R.id.ll_login_btn);
        AppHarness.waitFor(auth::isFinishing);
        assertTrue(text(game, R.id.ll_demo_login_info).startsWith("登录成功"));
    }

    @Test
    public void registerRefusesDifferentPasswords() throws Exception {
        AuthActivity auth = openLogin(startGame());
        click(auth, R.id.ll_register_btn);
        type(auth, R.id.ll_username_et, "erin");
        type(auth, R.id.ll_password_et, "pass123");
        type(auth, R.id.ll_password_again_et, "pass124");
        click(auth, R.id.ll_register_btn);
        // Checked right after the click, without waiting: the mismatch toast is shown and the
        // server has no account for the name.
        assertEquals("两次输入的密码不同，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.accounts.containsKey("erin"));
    }

    @Test
    public void oneClickRegisterShowsSavesAndLogsIn() throws Exception {
        MainActivity game = startGame();
        AuthActivity auth = openLogin(game);
        click(auth, R.id.ll_quick_register_btn);
        // The toast is a fixed prefix followed by the saved image's path, so cutting off the
        // prefix yields the file; for account u the file is named LL_u.png.
        AppHarness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("账号密码已截图保存至相册:"));
        String account = text(auth, R.id.ll_username_et);
        assertTrue(server.accounts.containsKey(account));
        File image = new File(ShadowToast.getTextOfLatestToast().substring("账号密码已截图保存至相册:".length()));
        assertEquals("LL_" + account + ".png", image.getName());
        assertTrue(image.length() > 0);

        // Advancing the main looper by 1.5 s of virtual time is enough for the login page to close
        // and for the account to be stored as the first saved user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(auth.isFinishing());
        assertTrue(text(game, R.id.ll_demo_login_info).startsWith("登录成功"));
        assertEquals(account, UserDao.getInstance(auth).queryAllUsers().get(0).getUsername());
    }

    @Test
    public void termsPageLoadsTheTermsUrl() throws Exception {
        AuthActivity auth = openLogin(startGame());
        click(auth, R.id.ll_register_btn);
        click(auth, R.id.ll_terms_btn);
        WebView web = null;
        // Scans the login root's children for a visible LinearLayout whose second child is a
        // WebView; the last match found is the one used.
        for (int i = 0; i < auth.mRootView.getChildCount(); i++) {
            android.view.View page = auth.mRootView.getChildAt(i);
            if (page.getVisibility() == android.view.View.VISIBLE && page instanceof android.widget.LinearLayout
                    && ((android.widget.LinearLayout) page).getChildAt(1) instanceof WebView) {
                web = (WebView) ((android.widget.LinearLayout) page).getChildAt(1);
            }
        }
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/terms"));
        // Closing the terms page returns to registration.
        click(auth, R.id.ll_close_iv);
        assertEquals("账号注册", title(auth));
    }

    @Test
    public void forgottenPasswordIsChangedByCode() throws Exception {
        addAccount("frank", "601", "oldpass");
        MainActivity game = startGame();
        AuthActivity auth = openLogin(game);
        click(auth, R.id.ll_forget_pwd_btn);
        assertEquals("修改密码手机验证", title(auth));
        type(auth, R.id.ll_username_et, "frank");
        click(auth, R.id.ll_get_verify_num);
        AppHarness.waitFor(() -> server.sms.containsKey("frank"));
        // The code sent for frank is taken from the server's sms map, which is keyed by the
        // username here.
        type(auth, R.id.ll_verify_num_et, server.sms.get("frank"));
        click(auth, R.id.ll_commit_btn);
        AppHarness.waitFor(() -> "修改密码".equals(title(auth)));

        type(auth, R.id.ll_new_pwd_et, "newpass");
        type(auth, R.id.ll_submit_new_pwd_et, "newpass");
        click(auth, R.id.ll_change_btn);
        AppHarness.waitFor(() -> "账号登录".equals(title(auth)));
        type(auth, R.id.ll_username_et, "frank");
        type(auth, R.id.ll_password_et, "newpass");
        click(auth, R.id.ll_login_btn);
        AppHarness.waitFor(auth::isFinishing);
        assertTrue(text(game, R.id.ll_demo_login_info).startsWith("登录成功 uid:601"));
    }
}
