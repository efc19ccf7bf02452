/*
 * Turns the init endpoint's JSON body into an InitResponse, returning null for an empty or
 * malformed body.
 */
package com.valsalor.ad.sdk.common.bootstrap;

import android.text.TextUtils;

import com.valsalor.ad.sdk.common.model.InitResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResponseParser {

    public static InitResponse parseInitResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                InitResponse initResponse = new InitResponse();
                JSONObject jsonObject = new JSONObject(response);
                // Each field is optional, and a missing one keeps its default, so a body without
                // code yields 0, which AdSdkManager does not treat as success. A non-numeric code
                // throws, which makes the whole result null.
                if (jsonObject.has("code")) {
                    initResponse.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    initResponse.setMessage(jsonObject.getString("msg"));
                }
                if (jsonObject.has("token")) {
                    initResponse.setToken(jsonObject.getString("token"));
                }
                return initResponse;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
