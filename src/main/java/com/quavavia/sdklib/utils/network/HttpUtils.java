/*
 * Entry point for building a form POST request; each call returns a fresh builder.
 */
package com.quavavia.sdklib.utils.network;

import com.quavavia.sdklib.utils.network.builder.PostHttpBuilder;

public class HttpUtils {

    public static PostHttpBuilder post() {
        return new PostHttpBuilder();
    }
}
