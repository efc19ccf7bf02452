/*
 * Tests the payment page opened from the game's pay buttons: its labels, its channel list, the
 * order amount on the server, arrow scrolling and the page a channel opens. It also covers phone
 * binding when the server asks for it, and pay-result broadcasts turned into toasts until the SDK
 * is destroyed. loggedIn gives each account the password pw plus its uid, so loggedIn("jack",
 * "801") logs in jack with pw801.
 */
package com.quavavia.sdklib.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.SdkTestBase;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.view.HorizontalListView;
import com.valsalor.standin.AppHarness;
import com.valsalor.web.game.MainActivity;
import com.valsalor.web.game.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PayTest extends SdkTestBase {

    private MainActivity loggedIn(String name, String uid) throws Exception {
        addAccount(name, uid, "pw" + uid);
        MainActivity game = startGame();
        AppHarness.waitFor(login(game, name, "pw" + uid)::isFinishing);
        return game;
    }

    /**
     * A down and an up at the same x and at y 10, 50 ms apart and dispatched straight to the list,
     * act as one tap on whatever child lies under x.
     */
    private static void tap(HorizontalListView list, float x) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void payPageOpensTheChosenChannel() throws Exception {
        MainActivity game = loggedIn("jack", "801");
        click(game, R.id.ll_demo_pay6);
        AuthActivity pay = launched(AuthActivity.class);
        assertEquals("商品名称: 600钻石", text(pay, R.id.ll_pay_name));
        assertEquals("支付账号: jack", text(pay, R.id.ll_pay_account));
        assertEquals("支付金额: 6.00元", text(pay, R.id.ll_pay_money));
        HorizontalListView channels = shown(pay, R.id.ll_pay_lv);
        // The test waits for four channel children, then for each icon, nested two layouts deep in
        // its child, to have a drawable.
        AppHarness.waitFor(() -> channels.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) channels.getChildAt(i)).getChildAt(0)).getChildAt(0);
            AppHarness.waitFor(() -> icon.getDrawable() != null);
        }
        // The last order on the server carries amount "600" while the page shows 6.00.
        assertEquals("600", server.orders.get(server.orders.size() - 1).get("amount"));

        click(pay, R.id.ll_pay_right);
        // One second of virtual time lets the scroll finish: the right arrow moves the list by one
        // child's width, and the left arrow moves it back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(channels.getChildAt(0).getWidth(), channels.getCurrentX());
        click(pay, R.id.ll_pay_left);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, channels.getCurrentX());

        // Tapping 5 px inside the second channel finishes the pay page and opens a common page.
        // That page's WebView, first in its content view, loaded a URL with that channel's query
        // parameter.
        tap(channels, channels.getChildAt(1).getLeft() + 5);
        CommonActivity page = launched(CommonActivity.class);
        assertTrue(pay.isFinishing());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("channel=wechat"));
    }

    @Test
    public void orderThatNeedsAPhoneGoesThroughBindingFirst() throws Exception {
        MainActivity game = loggedIn("kate", "802");
        // The phone requirement is switched on only after login, so it is the order that leads to
        // the binding page.
        server.requirePhone = true;
        click(game, R.id.ll_demo_pay1);
        AuthActivity pay = launched(AuthActivity.class);
        AppHarness.waitFor(() -> "手机绑定".equals(title(pay)));
        type(pay, R.id.ll_phone_et, "13800000002");
        click(pay, R.id.ll_get_verify_num);
        AppHarness.waitFor(() -> server.sms.containsKey("13800000002"));
        // The code is taken from the server's sms map under the phone number; after committing,
        // the channel list shows with the 1.00 amount.
        type(pay, R.id.ll_verify_num_et, server.sms.get("13800000002"));
        click(pay, R.id.ll_commit_btn);
        AppHarness.waitFor(() -> pay.findViewById(R.id.ll_pay_lv).isShown());
        assertEquals("支付金额: 1.00元", text(pay, R.id.ll_pay_money));
    }

    @Test
    public void payResultBroadcastReachesTheGame() throws Exception {
        startGame();
        String action = "com.valsalor.android.paysdk.plugin.ACTION_P_RESULT";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("p_code", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("p_code", 3).putExtra("p_msg", "余额不足"));
        shadowOf(Looper.getMainLooper()).idle();
        // Code 3 with a message gives a toast of the failure text, followed by the code and the
        // message.
        assertEquals("支付失败 3 余额不足", ShadowToast.getTextOfLatestToast());

        startGame();
        int shown = ShadowToast.shownToastCount();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("p_code", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // With the game started a second time, one broadcast adds exactly one toast; after
        // onDestory, a broadcast adds none.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        LLSDK.getInstance().onDestory();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("p_code", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        SDKBridge.get().onSDKDestroy(RuntimeEnvironment.getApplication());
    }
}
