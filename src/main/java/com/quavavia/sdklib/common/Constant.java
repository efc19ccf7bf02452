/*
 * Shared constants; Constants.PayMode lists the pay mode values 1, 2 and 3.
 */
package com.quavavia.sdklib.common;

public class Constant {

    public static class Constants {
        /** 支持的支付模式 */
        public static final int[] PayMode = {1, 2, 3};
    }
}
