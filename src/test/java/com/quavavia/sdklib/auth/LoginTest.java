/*
 * Tests the login page: a correct password, the server's error message on a wrong one, the hint on
 * an empty one, and the dropdown of saved accounts, which can be picked or deleted. Accounts are
 * put on the server with addAccount, and logins go through the base class's login helper.
 */
package com.quavavia.sdklib.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavavia.sdklib.SdkTestBase;
import com.quavavia.sdklib.database.UserDao;
import com.quavavia.sdklib.open.SDKBridge;
import com.valsalor.standin.AppHarness;
import com.valsalor.web.game.MainActivity;
import com.valsalor.web.game.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    @Test
    public void logsInWithAccountAndPassword() throws Exception {
        addAccount("alice", "501", "secret1");
        MainActivity game = startGame();
        AuthActivity auth = login(game, "alice", "secret1");
        AppHarness.waitFor(auth::isFinishing);
        assertTrue(text(game, R.id.ll_demo_login_info).startsWith("登录成功 uid:501"));
        assertEquals("501", SDKBridge.get().getAccess().getLoginUid());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        addAccount("bob", "502", "secret2");
        AuthActivity auth = login(startGame(), "bob", "nope");
        AppHarness.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号登录", title(auth));
        // With nothing saved, queryAllUsers returns null rather than an empty list.
        assertEquals(null, UserDao.getInstance(auth).queryAllUsers());
    }

    @Test
    public void emptyPasswordStopsTheLoginWithAHint() throws Exception {
        addAccount("carol", "503", "secret3");
        AuthActivity auth = login(startGame(), "carol", "");
        // Asserted with no wait after the click; the page stays on login.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals("账号登录", title(auth));
    }

    @Test
    public void savedAccountsAreListedPickedAndDeleted() throws Exception {
        addAccount("alice", "501", "secret1");
        addAccount("bob", "502", "secret2");
        MainActivity game = startGame();
        AppHarness.waitFor(login(game, "alice", "secret1")::isFinishing);
        AppHarness.waitFor(login(game, "bob", "secret2")::isFinishing);

        click(game, R.id.ll_demo_login);
        AuthActivity auth = launched(AuthActivity.class);
        // Both logins were saved, and reopening the page fills in the most recent one.
        assertEquals("bob", text(auth, R.id.ll_username_et));
        click(auth, R.id.ll_down_iv);
        ListView list = shown(auth, R.id.ll_user_list);
        // Two saved accounts give the adapter three items; clicking position 1 selects alice and
        // hides the list container.
        assertEquals(2 + 1, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        assertEquals("alice", text(auth, R.id.ll_username_et));
        assertEquals(View.GONE, auth.findViewById(R.id.ll_list_rl).getVisibility());

        click(auth, R.id.ll_down_iv);
        // Row 0 is built straight from the adapter, and its first child is the delete control.
        // Confirming the dialog and idling the looper leaves one saved user, while alice stays
        // selected.
        RelativeLayout row = (RelativeLayout) list.getAdapter().getView(0, null, list);
        row.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UserDao.getInstance(auth).queryAllUsers().size());
        assertEquals("alice", text(auth, R.id.ll_username_et));

        // No password is typed, yet the saved account logs in as uid 501.
        click(auth, R.id.ll_login_btn);
        AppHarness.waitFor(auth::isFinishing);
        assertTrue(text(game, R.id.ll_demo_login_info).startsWith("登录成功 uid:501"));
    }
}
