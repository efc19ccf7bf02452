/*
 * Robolectric tests that drive SDK initialization through the demo MainActivity and the server
 * inherited from SdkTestBase, whose maintenance, redirect and message fields choose its reply.
 * They check the text that the init callback writes and the endpoints and versions stored
 * afterwards. They also check the handling of a missing LL_APPID meta-data entry, the splash
 * delay, and the values taken from HelperProvider.
 */
package com.quavavia.sdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.sdklib.SdkTestBase;
import com.quavavia.sdklib.auth.SplashActivity;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.ApiConfig;
import com.quavavia.sdklib.common.api.ApiEndpoints;
import com.quavavia.sdklib.common.manager.AppManager;
import com.quavavia.sdklib.open.ILLApi;
import com.quavavia.sdklib.utils.LLLog;
import com.valsalor.standin.AppHarness;
import com.valsalor.standin.HelperProvider;
import com.valsalor.web.game.MainActivity;
import com.valsalor.web.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

public class InitTest extends SdkTestBase {

    /**
     * A successful init writes code 1 and its message into the version view, after which
     * ApiEndpoints answers with the terms URL and the notice text.
     */
    @Test
    public void initStoresTheEndpointsAndReportsSuccess() {
        MainActivity game = startGame();
        assertEquals("SDK版本:2.1.0 初始化结果:1 初始化成功", text(game, R.id.ll_demo_sdk_version));
        assertTrue(ApiEndpoints.getInstance().getTermsUrl().endsWith("/page/terms"));
        assertEquals("欢迎来到游戏", ApiEndpoints.getInstance().getNoticeUrl());
    }

    /**
     * With the server in maintenance, its code 2 and its message reach the game unchanged.
     */
    @Test
    public void serverErrorCodeReachesTheGame() {
        server.maintenance = true;
        assertEquals("SDK版本:2.1.0 初始化结果:2 服务器维护中", text(startGame(), R.id.ll_demo_sdk_version));
    }

    @Test
    public void unreachableServerReachesTheGame() throws Exception {
        // Binding port 0 picks a free port, and closing the socket at the end of the try leaves
        // nothing listening there, so the init request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            HelperProvider.initUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/sdk/init";
        }
        // A failed connection reports code 99 with an empty message, hence the trailing space.
        assertEquals("SDK版本:2.1.0 初始化结果:99 ", text(startGame(), R.id.ll_demo_sdk_version));
    }

    /**
     * A redirect reply shows an alert with the server message, and the init callback never fills
     * the version text.
     */
    @Test
    public void redirectShowsItsMessageInsteadOfTheCallback() {
        server.redirect = "https://game.example/new";
        server.message = "游戏已迁移，请下载新版本";
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏已迁移，请下载新版本", shadowOf(dialog).getMessage().toString());
        assertEquals("", ((TextView) game.findViewById(R.id.ll_demo_sdk_version)).getText().toString());

        // Confirming the dialog opens the redirect URL through an ACTION_VIEW intent and kills the
        // app's own process.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example/new", view.getDataString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void versionQueriesAnswerFromTheConfig() {
        // Before any init the SDK version is empty; after init it holds the version from the
        // loaded config.
        assertEquals("", LLSDK.getInstance().getSDKVersion());
        MainActivity game = startGame();
        assertEquals("2.1.0", LLSDK.getInstance().getSDKVersion());
        assertEquals(3, LLSDK.getInstance().getApkVersionCode(game));
        assertEquals("1.0.3", LLSDK.getInstance().getApkVersionName(game));
        // setDebugMode turns on LLLog.DEBUG_LOG.
        LLSDK.getInstance().setDebugMode(true);
        assertTrue(LLLog.DEBUG_LOG);
    }

    /**
     * After onDestory, calling init on a reference obtained earlier still answers, and
     * LLSDK.getInstance() returns that same object with the version restored.
     */
    @Test
    public void initOnAHeldInstanceAfterDestroyMakesItTheSdkAgain() {
        MainActivity game = startGame();
        ILLApi held = LLSDK.getInstance();
        held.onDestory();
        int[] code = {0};
        held.initSDK(game, (c, msg) -> code[0] = c);
        // code starts at 0, so the wait ends once the callback has reported any result.
        AppHarness.waitFor(() -> code[0] != 0);
        assertSame(held, LLSDK.getInstance());
        assertEquals("2.1.0", LLSDK.getInstance().getSDKVersion());
    }

    /**
     * These values are already loaded at application start, without any init call.
     */
    @Test
    public void applicationLoadsConfigAndChannelAtStart() {
        assertTrue(Global.isAppInit());
        assertEquals("1", Global.getChannelId());
        assertEquals("LLGAME", Global.getSdkFlag());
        assertEquals(3, LLSDK.getInstance().getApkVersionCode());
        assertEquals("1.0.3", LLSDK.getInstance().getApkVersionName());
        assertEquals("10001", Global.getAppId());
    }

    @Test
    public void missingAppIdMetaDataLeavesItEmptyAndWarns() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing LL_APPID from the package meta-data, clearing the app id in Global and running
        // onAttachBaseContext again recreates a start without that entry.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("LL_APPID");
        Global.setAppId(null);
        AppManager.getInstance().onAttachBaseContext(app, app);
        // Debug mode is on, so the configuration problem is shown as a toast; two toasts appear,
        // and the latest one names the missing meta-data key.
        LLSDK.getInstance().setDebugMode(true);
        int[] code = {0};
        LLSDK.getInstance().initSDK(app, (c, msg) -> code[0] = c);
        AppHarness.waitFor(() -> code[0] != 0);
        assertEquals("", Global.getAppId());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("配置信息有误-AndroidManifest:meta-data-LL_APPID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashShowsItsImageForItsMillisThenTheGame() {
        // The test clock moves only when the looper is idled, so created marks the start of the
        // splash.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FrameLayout content = splash.findViewById(android.R.id.content);
        // The splash content holds a frame whose first child is an ImageView that has a drawable.
        assertNotNull(((ImageView) ((FrameLayout) content.getChildAt(0)).getChildAt(0)).getDrawable());
        // Idling until 1999 ms after creation starts nothing; one more millisecond reaches 2000
        // ms, when the splash starts the activity that resolves to MainActivity and finishes
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
    }

    /**
     * The app id supplied by HelperProvider ends up in Global, and ApiConfig.initUrl equals the
     * test server's init URL.
     */
    @Test
    public void helperAppSetsTheInitUrlAndAppId() {
        HelperProvider.appId = "20002";
        startGame();
        assertEquals("20002", Global.getAppId());
        assertEquals(server.getInitUrl(), ApiConfig.initUrl);
    }
}
