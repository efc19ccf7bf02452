/*
 * Exercises ConfigHelper against asset files that the test supplies through withAssets.
 * llsdk_config.xml is loaded into a config class, where base and channel fields are filled and
 * debug tags switch LLLog flags instead. The splash config is derived from the splash image's file
 * name. A missing file, broken XML or an unmatched image name gives null, and one malformed name
 * throws.
 */
package com.quavavia.sdklib.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavavia.sdklib.SdkTestBase;
import com.quavavia.sdklib.common.bean.BaseConfig;
import com.quavavia.sdklib.open.VivoConfig;
import com.quavavia.sdklib.utils.LLLog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ConfigHelperTest extends SdkTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void channelConfigFillsBaseAndOwnFieldsAndDebugTagsOnlySetFlags() throws Exception {
        // The channel field appears twice, nested in a group and at top level, and the test
        // expects the top-level value to be kept.
        VivoConfig config = ConfigHelper.getInstance().loadConfig(withAssets(app, "llsdk_config.xml",
                "<c><llsdkcl>106</llsdkcl><group><ll_106_vivo_appid>v1</ll_106_vivo_appid></group>"
                        + "<ll_106_vivo_appid>v2</ll_106_vivo_appid><ll_dbg_f_e_r>0</ll_dbg_f_e_r></c>"), VivoConfig.class);
        assertEquals("106", config.getLlsdkcl());
        assertEquals("v2", config.getLl_106_vivo_appid());
        // The debug tag sets LLLog.DBG_F_REQ even with the value 0, and its own getter stays null.
        assertTrue(LLLog.DBG_F_REQ);
        assertNull(config.getLl_dbg_f_e_r());
    }

    @Test
    public void missingOrBrokenConfigGivesNull() throws Exception {
        assertNull(ConfigHelper.getInstance().loadConfig(withAssets(app, "other.xml", "<c/>"), BaseConfig.class));
        assertNull(ConfigHelper.getInstance().loadConfig(withAssets(app, "llsdk_config.xml", "<c>"), null));
    }

    @Test
    public void splashMillisComeFromTheImageName() throws Exception {
        // The number between the two dots of the image name becomes the image index, here 3, while
        // a name without the expected prefix gives null.
        assertEquals(3, ConfigHelper.getInstance().getSplashConfig(withAssets(app, "ll_splash_image.3.png", "x"))
                .getImageIndex());
        assertNull(ConfigHelper.getInstance().getSplashConfig(withAssets(app, "splash.png", "x")));
        // With nothing between the prefix and the extension, the parse throws
        // StringIndexOutOfBoundsException instead of returning null. The test returns from the
        // catch and fails only if nothing was thrown.
        try {
            ConfigHelper.getInstance().getSplashConfig(withAssets(app, "ll_splash_image.png", "x"));
        } catch (StringIndexOutOfBoundsException expected) {
            return;
        }
        throw new AssertionError("a name without millis must throw");
    }
}
