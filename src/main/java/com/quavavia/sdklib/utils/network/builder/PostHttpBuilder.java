/*
 * Fluent setters that fill the url and params fields, which the base class reads in execute().
 */
package com.quavavia.sdklib.utils.network.builder;

import java.util.Map;

public class PostHttpBuilder extends HttpBuilder {

    public PostHttpBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostHttpBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }
}
