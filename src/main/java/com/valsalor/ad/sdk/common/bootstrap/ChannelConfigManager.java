/*
 * Reads build-time settings out of the app's own package through CommConfManager. getAdConfig
 * derives the ad id and flag from a specially named META-INF entry, and loadDebugConfig sets the
 * static LLLog debug flags. loadDebugConfig must run before ApiUrls is first loaded, or the
 * request flag will not choose the server.
 */
package com.valsalor.ad.sdk.common.bootstrap;

import android.content.Context;

import com.quavavia.sdklib.comm.CommConfManager;
import com.quavavia.sdklib.comm.IContentFilter;
import com.quavavia.sdklib.comm.bean.ApkEntryInfo;
import com.quavavia.sdklib.comm.bean.DebugInfo;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.valsalor.ad.sdk.common.model.AdConfig;

public class ChannelConfigManager {
    private final String logTag = getClass().getSimpleName();

    private ChannelConfigManager() {

    }

    private static class SingletonHolder {
        private static final ChannelConfigManager instance = new ChannelConfigManager();
    }

    public static ChannelConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    public AdConfig getAdConfig(Context context) {
        AdConfig adConfig = null;
        ApkEntryInfo needEntryInfo = CommConfManager.get().getNeedApkEntry(context, new IContentFilter<String>() {
            @Override
            public boolean filter(String entryName) {
                return isMetaInfEntry(entryName);
            }

            // Accepts only names beginning with "META-INF/."; empty names are rejected first.
            private boolean isMetaInfEntry(String entryName) {
                return !StringUtils.isEmpty(entryName) && entryName.startsWith("META-INF/.");
            }
        });
        if (needEntryInfo != null) {
            String entryName = needEntryInfo.getEntryName();
            if (!StringUtils.isEmpty(entryName)) {
                String metaInfoName = null;
                // The first path segment starting with a dot becomes the name to parse; with no
                // slash, or no such segment, the whole entry name is used.
                if (entryName.contains("/")) {
                    String[] entrySplits = entryName.split("/");
                    for (String splitName : entrySplits) {
                        LLLog.e(logTag, "[LLADSDK]-getADConfig split name:" + splitName);
                        if (splitName != null && splitName.startsWith(".")) {
                            metaInfoName = splitName;
                            break;
                        }
                    }
                }
                String channelAar = StringUtils.isEmpty(metaInfoName) ? entryName : metaInfoName;
                // Splitting on dots must give exactly three parts. For example, ".123.abc" gives
                // "", "123", "abc", so the id is 123 and the flag is abc. An extra dot, or a
                // trailing empty part that split drops as in ".123.", leaves the config null.
                String[] adAarSplits = channelAar.split("\\.");
                for (String splitPartName : adAarSplits) {
                    LLLog.e(logTag, "[LLADSDK]-getADConfig channelAar name:" + splitPartName);
                }
                if (adAarSplits.length == 3) {
                    String adId = adAarSplits[1];
                    String flag = adAarSplits[2];
                    adConfig = new AdConfig(adId, flag);
                }
            }

        }
        return adConfig;
    }


    /**
     * 加载是否开启调试日志配置
     */
    public void loadDebugConfig(Context context) {
        // Both flags are reset first, so a missing debug config leaves debug logging and the
        // staging server off.
        LLLog.DBG_F = false;
        LLLog.DBG_F_REQ = false;
        DebugInfo debugInfo = CommConfManager.get().getDebugConfig(context);
        if (debugInfo != null) {
            //控制调试日志是否开启
            LLLog.DBG_F = debugInfo.getLogDebug() == 1;
            //控制请求调试服务器\正式服务器
            if (debugInfo.getReqDebug() == 1) {
                LLLog.DBG_F_REQ = true;
            }
        }
    }

}
