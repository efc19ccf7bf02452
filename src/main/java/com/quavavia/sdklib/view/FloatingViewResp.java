/*
 * Response bean for the floating menu: a list of button entries, each holding an icon URL, a link
 * URL and a description, filled through setters.
 */
package com.quavavia.sdklib.view;

import com.quavavia.sdklib.comm.bean.BaseResp;

import java.util.List;

/**
 * 浮标菜单按钮数据
 */
public class FloatingViewResp extends BaseResp {
    /**
     * Stays null until setButtonDatas is called.
     */
    private List<ButtonInfo> buttonDatas;

    public List<ButtonInfo> getButtonDatas() {
        return buttonDatas;
    }

    public void setButtonDatas(List<ButtonInfo> buttonDatas) {
        this.buttonDatas = buttonDatas;
    }

    /**
     * 按钮：图标地址、点击链接(llgame://路由或网页)、描述
     */
    public static class ButtonInfo {
        private String iconUrl;
        private String linkUrl;
        private String desc;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Builds a readable dump for logging; it is the only place in the class where desc is
         * read.
         */
        @Override
        public String toString() {
            return "ButtonInfo{" +
                   "iconUrl='" + iconUrl + '\'' +
                   ", linkUrl='" + linkUrl + '\'' +
                   ", desc='" + desc + '\'' +
                   '}';
        }
    }
}
