/*
 * Drives the example game through login into the follow-up pages that the server can demand: phone
 * binding by SMS code, and the real-name check. Each test sets a server policy flag before
 * starting the game and logs in a fresh account through loginTo. It then works the page by typing
 * into and clicking its views. Finally it checks the account the server stored and the login line
 * the game shows.
 */
package com.quavavia.sdklib.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavavia.sdklib.SdkTestBase;
import com.valsalor.standin.AppHarness;
import com.valsalor.web.game.MainActivity;
import com.valsalor.web.game.R;

import org.junit.Test;

public class VerifyTest extends SdkTestBase {

    /**
     * The password is derived from the uid, so creating the account and logging in agree. The
     * method returns only once the auth activity's title equals the expected page, and waitFor
     * fails the test after ten seconds if that page never appears.
     */
    private AuthActivity loginTo(MainActivity game, String page, String name, String uid) throws Exception {
        addAccount(name, uid, "pw" + uid);
        AuthActivity auth = login(game, name, "pw" + uid);
        AppHarness.waitFor(() -> page.equals(title(auth)));
        return auth;
    }

    @Test
    public void phoneIsBoundByCodeAfterLogin() throws Exception {
        server.requirePhone = true;
        MainActivity game = startGame();
        AuthActivity auth = loginTo(game, "手机绑定", "gina", "701");
        type(auth, R.id.ll_phone_et, "13800000001");
        click(auth, R.id.ll_get_verify_num);
        // The code lands in the server's outbox, keyed by the number, and by then the button must
        // already show its countdown text ("…s before it can be requested again").
        AppHarness.waitFor(() -> server.sms.containsKey("13800000001"));
        assertTrue(text(auth, R.id.ll_get_verify_num).endsWith("s后可重新获取"));

        type(auth, R.id.ll_verify_num_et, server.sms.get("13800000001"));
        click(auth, R.id.ll_commit_btn);
        AppHarness.waitFor(auth::isFinishing);
        assertEquals("13800000001", server.accounts.get("gina").phone);
        // Once the page has finished, the button is expected back at its idle "get verification
        // code" label.
        assertEquals("获取验证码", text(auth, R.id.ll_get_verify_num));
        assertTrue(text(game, R.id.ll_demo_login_info).startsWith("登录成功 uid:701"));
    }

    @Test
    public void closingThePhonePageStillLogsIn() throws Exception {
        server.requirePhone = true;
        MainActivity game = startGame();
        AuthActivity auth = loginTo(game, "手机绑定", "hugo", "702");
        // Closing skips the binding but must not cancel the login. The activity is finishing at
        // once, with no wait, and the game still shows the uid.
        click(auth, R.id.ll_close_iv);
        assertTrue(auth.isFinishing());
        assertTrue(text(game, R.id.ll_demo_login_info).startsWith("登录成功 uid:702"));
    }

    @Test
    public void realNameIsCheckedAfterLogin() throws Exception {
        server.requireRealName = true;
        MainActivity game = startGame();
        AuthActivity auth = loginTo(game, "实名认证", "ivy", "703");
        type(auth, R.id.ll_name_et, "张三");
        // An 18-character number ending in X, which fits the server's rule of 17 digits followed
        // by a digit or X.
        type(auth, R.id.ll_id_number_et, "11010119900307123X");
        click(auth, R.id.ll_submit_btn);
        AppHarness.waitFor(auth::isFinishing);
        assertEquals("张三", server.accounts.get("ivy").realName);
        assertTrue(text(game, R.id.ll_demo_login_info).startsWith("登录成功 uid:703"));
    }
}
