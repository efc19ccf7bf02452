/*
 * Sends one synchronous POST encoded as a form and returns the response body as UTF-8 text. send()
 * builds the body from the params map, writes it, checks the status, and then reads the body with
 * IOUtils.readBytes. It blocks until done, which is why HttpBuilder calls it on a background
 * thread.
 */
package com.quavavia.sdklib.utils.network.request;

import com.quavavia.sdklib.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 一次POST请求：参数以UTF-8表单提交
 */
public class Request {
    private final String url;
    private final Map<String, String> params;

    public Request(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * 同步执行，返回响应体；HTTP错误时抛出 HttpException
     */
    public String send() throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The & goes only between pairs, never before the first one.
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are URL-encoded, with spaces becoming +, and a null value is
                // sent as empty, so {a: "1 2", b: null} gives a=1+2&b= in the iteration order of
                // the map.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // setDoOutput must be enabled before getOutputStream can carry the body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // A status of 400 or above becomes an HttpException; any lower status falls through to
            // reading the body.
            if (status >= 400) {
                throw new HttpException(status);
            }
            InputStream in = connection.getInputStream();
            byte[] body = IOUtils.readBytes(in);
            in.close();
            return new String(body, "UTF-8");
        } finally {
            // The connection is released on success and on every exception, including
            // HttpException.
            connection.disconnect();
        }
    }

    /**
     * As a subclass of IOException, it fits the throws clause of send(); status keeps the HTTP
     * code for callers.
     */
    public static class HttpException extends IOException {
        public final int status;

        HttpException(int status) {
            super("http status " + status);
            this.status = status;
        }
    }
}
