/*
 * Drives session calls of the SDK singleton on the example game: switching account, keeping role
 * and extended data, showing the floating icon across the activity lifecycle, the exit dialog, and
 * destroy. The loggedIn helper also puts an account on the server and logs in through the login
 * page. Results are read from the game's labels, from LLSDK.getInstance(), and from Robolectric
 * shadows of windows, dialogs, the main looper and stopped services.
 */
package com.quavavia.sdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quavavia.sdklib.SdkTestBase;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.auth.CommonActivity;
import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.open.ILLSDKExitCallback;
import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.valsalor.standin.AppHarness;
import com.valsalor.web.game.MainActivity;
import com.valsalor.web.game.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionTest extends SdkTestBase {

    /**
     * Adds lily with uid 901 and password pw901 before the game starts, then hands the login
     * activity's isFinishing check to AppHarness.waitFor before returning the game.
     */
    private MainActivity loggedIn() throws Exception {
        addAccount("lily", "901", "pw901");
        MainActivity game = startGame();
        AppHarness.waitFor(login(game, "lily", "pw901")::isFinishing);
        return game;
    }

    @Test
    public void switchAccountLogsOut() throws Exception {
        MainActivity game = loggedIn();
        click(game, R.id.ll_demo_switch_account);
        // The info label now holds the logged-out text and the auth object reports no login.
        assertEquals("已注销", text(game, R.id.ll_demo_login_info));
        assertFalse(LLSDK.getInstance().getAuth().isLogged());
    }

    @Test
    public void roleAndExtendedDataAreKeptOnTheTokenOnceLoggedIn() throws Exception {
        startGame();
        RoleInfoReq role = new RoleInfoReq();
        LLSDK.getInstance().setRoleData(role);
        // Role data set before any login is not attached, so the auth object's role is still null.
        assertNull(LLSDK.getInstance().getAuth().getRoleInfoReq());

        addAccount("lily", "901", "pw901");
        AppHarness.waitFor(login(gameController.get(), "lily", "pw901")::isFinishing);
        LLSDK.getInstance().setRoleData(role);
        HashMap<String, String> extend = new HashMap<>();
        extend.put("server", "s1");
        LLSDK.getInstance().setExtendedData(extend);
        // assertSame checks identity, so the auth object keeps the very role and map that were
        // passed in.
        assertSame(role, LLSDK.getInstance().getAuth().getRoleInfoReq());
        assertSame(extend, LLSDK.getInstance().getAuth().getExtendData());
    }

    /**
     * Keeps only the views in Robolectric's shadow window manager whose window type is TYPE_PHONE,
     * in getViews order.
     */
    private static List<View> floatingWindows(Context context) {
        List<View> windows = new ArrayList<>();
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                context.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) {
                windows.add(view);
            }
        }
        return windows;
    }

    @Test
    public void floatingIconFollowsTheGameAndItsMenuOpensPages() throws Exception {
        MainActivity game = loggedIn();
        // After pause and stop no such window remains; after restart, start and resume exactly one
        // is back.
        gameController.pause().stop();
        assertTrue(floatingWindows(game).isEmpty());
        gameController.restart().start().resume();
        assertEquals(1, floatingWindows(game).size());

        AppHarness.launchStarted();
        AppHarness.waitFor(() -> SDKLibBridge.get().getFloatingViews() != null);
        ViewGroup root = (ViewGroup) floatingWindows(game).get(0);
        // A down and an up at (5, 5), 50 ms apart and sent straight to the icon's root, act as one
        // tap; the root's first child is then the menu, with four children.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ViewGroup menu = (ViewGroup) root.getChildAt(0);
        assertEquals(3 + 1, menu.getChildCount());

        // Item 0 starts the auth activity with the expected title, and item 2 starts the common
        // page whose intent_url ends in /page/service.
        menu.getChildAt(0).performClick();
        assertEquals("实名认证", title(launched(AuthActivity.class)));
        menu.getChildAt(2).performClick();
        assertTrue(launched(CommonActivity.class).getIntent().getStringExtra("intent_url").endsWith("/page/service"));
    }

    @Test
    public void exitAsksFirstThenEndsTheGame() throws Exception {
        MainActivity game = startGame();
        final List<String> calls = new ArrayList<>();
        LLSDK.getInstance().onExit(new ILLSDKExitCallback() {
            @Override
            public void onExit() {
                calls.add("exit");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        // onExit shows its dialog at once. Idling the main looper after the negative click runs
        // posted work, and the list then holds exactly one onCancel call.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", calls.toString());

        // The back key shows the exit question; the positive button finishes the game, stops
        // LLService and leaves the SDK version empty.
        game.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertEquals(LLService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals("", LLSDK.getInstance().getSDKVersion());
    }

    @Test
    public void destroyReleasesTheSdk() throws Exception {
        startGame();
        // onDestory sets the auth object to null and empties the version string.
        LLSDK.getInstance().onDestory();
        assertNull(LLSDK.getInstance().getAuth());
        assertEquals("", LLSDK.getInstance().getSDKVersion());
    }
}
