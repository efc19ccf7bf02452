/*
 * Holds the ad id and flag that ChannelConfigManager parses from a package entry name. The
 * two-argument constructor sets both, the empty one leaves both null, and there are no setters.
 */
package com.valsalor.ad.sdk.common.model;

/**
 * 从aar中解析到的广告信息
 */
public class AdConfig {
    //广告Id
    private String adId;
    //广告标志
    private String flag;

    public AdConfig() {
        // noop
    }

    public AdConfig(String adId, String flag) {
        this.adId = adId;
        this.flag = flag;
    }

    public String getAdId() {
        return adId;
    }

    public String getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "ad cf{" +
                "ai='" + adId + '\'' +
                ", fg='" + flag + '\'' +
                '}';
    }
}
