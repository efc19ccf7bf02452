/*
 * Provides a check for null or empty strings, and decodes Base64 into UTF-8 text.
 */
package com.quavavia.sdklib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Base64解码为UTF-8字符串；空串原样返回，无法解码时返回空串
     */
    public static String decodeBase64Str(String str) {
        if (isEmpty(str)) {
            // A null input comes back as null, not as an empty string.
            return str;
        }
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
