/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.quavavia.sdklib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * MD5，32位小写十六进制；null 返回空串
     */
    public static String md5Encryption(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into a value from 0 to 255, and %02x pads it to
                // two digits, so -1 becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
