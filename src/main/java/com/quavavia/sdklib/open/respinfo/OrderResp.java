/*
 * Order creation result: the pay mode, order id, the real-name and phone requirements in condition
 * and force, channel extras and a list of pay options. Each PayList entry holds its own mode,
 * label, icon URL and page URL. toString prints base code and msg plus every field, nested list
 * included, for logging.
 */
package com.quavavia.sdklib.open.respinfo;

import com.quavavia.sdklib.comm.bean.BaseResp;

import java.util.List;
import java.util.Map;

/**
 * 下单结果：condition 0无要求 1需实名 2需绑定手机 3两者都需要；force 为1时必须完成才能支付
 */
public class OrderResp extends BaseResp {
    private int mode;
    private String orderId;
    /**
     * For example, condition 3 with force 1 means both real-name verification and phone binding
     * must be finished before payment can go on.
     */
    private int condition;
    private int force;
    private Map<String, String> channelExt;
    /**
     * Null when the response carries no list; getLists returns the field as is, so callers must
     * check for null.
     */
    private List<PayList> lists;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public void setChannelExt(Map<String, String> channelExt) {
        this.channelExt = channelExt;
    }

    public List<PayList> getLists() {
        return lists;
    }

    public void setLists(List<PayList> lists) {
        this.lists = lists;
    }

    @Override
    public String toString() {
        // The list prints through PayList.toString, for example lists=[PayList{mode=1,
        // viewDesc='...', iconUrl='...', url='...'}].
        return "OrderResp{" +
               "code=" + getCode() +
               ", msg='" + getMsg() + '\'' +
               ", mode=" + mode +
               ", orderId='" + orderId + '\'' +
               ", condition=" + condition +
               ", force=" + force +
               ", channelExt=" + channelExt +
               ", lists=" + lists +
               '}';
    }

    /**
     * 支付渠道
     */
    public static class PayList {
        private int mode;
        private String viewDesc;
        private String iconUrl;
        private String url;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setViewDesc(String viewDesc) {
            this.viewDesc = viewDesc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "PayList{" +
                   "mode=" + mode +
                   ", viewDesc='" + viewDesc + '\'' +
                   ", iconUrl='" + iconUrl + '\'' +
                   ", url='" + url + '\'' +
                   '}';
        }
    }
}
