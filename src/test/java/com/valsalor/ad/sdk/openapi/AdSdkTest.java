/*
 * Tests the ad SDK, LLADSDK, against the test server, which answers requests for the ad host
 * reached through the HTTP proxy setting. Init returns a token to the callback and fills SdkConfig
 * with app id, flag and screen width, and login and register are then sent. The app id and flag
 * come from an entry name under META-INF in the APK file. The main LLSDK init goes through the ad
 * SDK when its config switches that on.
 */
package com.valsalor.ad.sdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.SdkTestBase;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.DensityUtils;
import com.valsalor.ad.sdk.common.SdkConfig;
import com.valsalor.ad.sdk.common.bootstrap.ChannelConfigManager;
import com.valsalor.standin.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class AdSdkTest extends SdkTestBase {
    private final List<String> results = new ArrayList<>();

    /**
     * Builds a fresh, fully set-up plain Activity on each call.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initLoginAndRegisterReachTheAdServer() {
        Activity activity = activity();
        LLADSDK.getInstance().initSDK(activity, (code, message, token) -> results.add(code + ":" + token));
        AppHarness.waitFor(() -> !results.isEmpty());
        // The callback gets code 1 and the same token the adapter keeps.
        assertEquals("1:" + SDKADAdapter.get().getAdAccess().getToken(), results.get(0));
        // With the test APK, app id 3 and flag DEFAULT are expected.
        assertEquals("3", SdkConfig.getAppId());
        assertEquals("DEFAULT", SdkConfig.getFlag());
        assertEquals(DensityUtils.getRealScreenW(activity), SdkConfig.getScreenWidth());

        LLADSDK.getInstance().login(activity);
        LLADSDK.getInstance().register(activity);
        // login and register return without waiting, so the test waits for the server's event list
        // to show both requests.
        AppHarness.waitFor(() -> server.adEvents.contains("/api/login_c1") && server.adEvents.contains("/api/register_c1"));
    }

    @Test
    public void adIdAndFlagComeFromTheApksMetaInfEntry() throws Exception {
        Activity activity = activity();
        ApplicationInfo info = activity.getApplicationInfo();
        // The real APK path is saved and restored in finally, so later code sees it again even
        // when an assertion fails.
        String apk = info.sourceDir;
        try {
            // An entry named .77.promo gives app id 77 and flag promo, split at its dots.
            info.sourceDir = zip("META-INF/MANIFEST.MF", "", "META-INF/.77.promo", "").getAbsolutePath();
            LLADSDK.getInstance().initSDK(activity, (code, message, token) -> results.add(code + ":" + token));
            assertEquals("77", SdkConfig.getAppId());
            assertEquals("promo", SdkConfig.getFlag());
            // A name with an extra dot is not accepted, and getAdConfig gives null.
            info.sourceDir = zip("META-INF/.77.pro.mo", "").getAbsolutePath();
            assertNull(ChannelConfigManager.getInstance().getAdConfig(activity));
        } finally {
            info.sourceDir = apk;
        }
    }

    @Test
    public void sdkInitGoesThroughTheAdSdkWhenTheConfigSwitchesItOn() throws Exception {
        LLSDK.getInstance().initSDK(withAssets(activity(), "llsdk_config.xml",
                "<llsdk_config><lladswitch>1</lladswitch></llsdk_config>"), (code, msg) -> results.add(code + " " + msg));
        AppHarness.waitFor(() -> !results.isEmpty());
        assertEquals("[1 初始化成功]", results.toString());
        assertTrue(server.adEvents.contains("/api/init"));
        // The main init request carries the ad SDK's token as its extra value.
        assertEquals(SDKADAdapter.get().getAdAccess().getToken(), SDKBridge.get().getInitReqExtends());
    }
}
