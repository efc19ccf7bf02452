/*
 * Turns JSON response bodies into response beans with org.json. Each parse method has the same
 * shape: null or empty input gives null; otherwise a new bean gets the top-level "code" and "msg"
 * when present. Most methods read the "data" object only when code equals 1. Any JSONException,
 * such as malformed text or a key holding the wrong type, discards the partly filled bean and
 * returns null. Several values arrive Base64 encoded: the init response's endpoint keys and
 * "h5url" go through StringUtils.decodeBase64Str, and "channel_ext" goes through parseChannelExt
 * into a key/value map. All methods are static and share no state.
 */
package com.quavavia.sdklib.common.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.quavavia.sdklib.auth.UserInfo;
import com.quavavia.sdklib.auth.VerifyResp;
import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.open.respinfo.QuickResp;
import com.quavavia.sdklib.open.respinfo.SDKInitResp;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.view.FloatingViewResp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response data parser
 */

public class ResponseParser {

    /**
     * Reads only the common code and msg; a body such as {"code":0,"msg":"fail"} gives a bean with
     * code 0 and msg "fail". Missing keys leave the bean's defaults in place.
     */
    public static BaseResp parseBaseResp(String data) {
        BaseResp baseResp = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                baseResp = new BaseResp();
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("code")) {
                    // getInt accepts a number or a numeric string. Something like "abc" throws
                    // JSONException, which turns the whole result into null.
                    baseResp.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    baseResp.setMsg(jsonObject.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            baseResp = null;
        }
        return baseResp;
    }

    /**
     * Builds the init response. On code 1 it copies the endpoint addresses and notice settings
     * from "data".
     */
    public static SDKInitResp parseSDKInitResp(String data) {
        SDKInitResp sdkInitResp = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                sdkInitResp = new SDKInitResp();
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("code")) {
                    sdkInitResp.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    sdkInitResp.setMsg(jsonObject.getString("msg"));
                }

                // A failing code still returns a bean, carrying only code and msg, so callers must
                // check the code rather than treat non-null as success.
                if (sdkInitResp.getCode() == 1 && jsonObject.has("data")) {
                    // getJSONObject throws when "data" is present but is not an object, for
                    // example null or an array. So a successful code with such a data value yields
                    // null overall.
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    if (dataJson != null) {
                        if (dataJson.has("i101")) {
                            String apiRegister = dataJson.getString("i101");
                            // Each iNNN key holds Base64 text that is decoded before storing. Only
                            // keys present in the response are set; the rest keep the bean's
                            // defaults.
                            sdkInitResp.setApiRegister(StringUtils.decodeBase64Str(apiRegister));
                        }
                        if (dataJson.has("i102")) {
                            String apiLogin = dataJson.getString("i102");
                            sdkInitResp.setApiLogin(StringUtils.decodeBase64Str(apiLogin));
                        }
                        if (dataJson.has("i103")) {
                            String apiBindPhoneVNum = dataJson.getString("i103");
                            sdkInitResp.setApiBindPhoneVNum(StringUtils.decodeBase64Str(apiBindPhoneVNum));
                        }
                        if (dataJson.has("i104")) {
                            String apiBindPhoneSend = dataJson.getString("i104");
                            sdkInitResp.setApiBindPhoneSend(StringUtils.decodeBase64Str(apiBindPhoneSend));
                        }
                        if (dataJson.has("i105")) {
                            String apiHistoryAccount = dataJson.getString("i105");
                            sdkInitResp.setApiHistoryAccount(StringUtils.decodeBase64Str(apiHistoryAccount));
                        }
                        if (dataJson.has("i106")) {
                            String apiAuth = dataJson.getString("i106");
                            sdkInitResp.setApiAuth(StringUtils.decodeBase64Str(apiAuth));
                        }
                        if (dataJson.has("i107")) {
                            String apiChangePwdVNum = dataJson.getString("i107");
                            sdkInitResp.setApiChangePwdVNum(StringUtils.decodeBase64Str(apiChangePwdVNum));
                        }
                        if (dataJson.has("i108")) {
                            String apiChangePwdSend = dataJson.getString("i108");
                            sdkInitResp.setApiChangePwdSend(StringUtils.decodeBase64Str(apiChangePwdSend));
                        }
                        if (dataJson.has("i109")) {
                            String apiChangePwd = dataJson.getString("i109");
                            sdkInitResp.setApiChangePwd(StringUtils.decodeBase64Str(apiChangePwd));
                        }
                        if (dataJson.has("i110")) {
                            String apiQuickRegister = dataJson.getString("i110");
                            sdkInitResp.setApiQuickRegister(StringUtils.decodeBase64Str(apiQuickRegister));
                        }
                        if (dataJson.has("i201")) {
                            String apiReqOrder = dataJson.getString("i201");
                            sdkInitResp.setApiReqOrder(StringUtils.decodeBase64Str(apiReqOrder));
                        }
                        if (dataJson.has("i202")) {
                            String apiPayH5 = dataJson.getString("i202");
                            sdkInitResp.setApiPayH5(StringUtils.decodeBase64Str(apiPayH5));
                        }
                        if (dataJson.has("i301")) {
                            String apiTerms = dataJson.getString("i301");
                            sdkInitResp.setApiTerms(StringUtils.decodeBase64Str(apiTerms));
                        }
                        if (dataJson.has("i302")) {
                            String apiReport = dataJson.getString("i302");
                            sdkInitResp.setApiReport(StringUtils.decodeBase64Str(apiReport));
                        }
                        if (dataJson.has("i501")) {
                            String apiFV = dataJson.getString("i501");
                            sdkInitResp.setApiFV(StringUtils.decodeBase64Str(apiFV));
                        }

                        // Unlike the iNNN keys, notice, report, redirect and message are stored
                        // exactly as received.
                        if (dataJson.has("notice")) {
                            sdkInitResp.setNotice(dataJson.getString("notice"));
                        }
                        if (dataJson.has("report")) {
                            // report must be an integer; any other value throws and nulls the
                            // entire response, including the endpoints already decoded.
                            sdkInitResp.setReport(dataJson.getInt("report"));
                        }
                        if (dataJson.has("redirect")) {
                            sdkInitResp.setRedirect(dataJson.getString("redirect"));
                        }
                        if (dataJson.has("message")) {
                            sdkInitResp.setMessage(dataJson.getString("message"));
                        }
                        // h5url is Base64 encoded like the endpoint keys and is decoded the same
                        // way.
                        if (dataJson.has("h5url")) {
                            String h5Url = dataJson.getString("h5url");
                            sdkInitResp.setH5url(StringUtils.decodeBase64Str(h5Url));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sdkInitResp = null;
        }
        return sdkInitResp;
    }

    /**
     * Full login or register result. User details are read only when code is 1.
     */
    public static UserInfo parseUserInfo(String data) {
        UserInfo userInfo = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                userInfo = new UserInfo();
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("code")) {
                    userInfo.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    userInfo.setMsg(jsonObject.getString("msg"));
                }
                if (userInfo.getCode() == 1 && jsonObject.has("data")) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    if (dataJson != null) {
                        if (dataJson.has("uid")) {
                            userInfo.setUid(dataJson.getString("uid"));
                        }
                        if (dataJson.has("token")) {
                            userInfo.setToken(dataJson.getString("token"));
                        }
                        if (dataJson.has("telephone")) {
                            // telephone and IDcard are read as integers, and the key match is
                            // case-sensitive. A non-numeric value in either throws and returns
                            // null for the whole user.
                            userInfo.setTelephone(dataJson.getInt("telephone"));
                        }
                        if (dataJson.has("IDcard")) {
                            userInfo.setIdCard(dataJson.getInt("IDcard"));
                        }
                        if (dataJson.has("floating")) {
                            userInfo.setFloating(dataJson.getInt("floating"));
                        }
                        if (dataJson.has("channel_ext")) {
                            // The map from parseChannelExt can be null, for example when the field
                            // is empty, and is then stored as null.
                            userInfo.setChannelExt(parseChannelExt(dataJson.getString("channel_ext")));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * Decodes standard Base64 to UTF-8 text, then splits it into & separated key=value pairs. Only
     * pieces that split into exactly two parts are kept: "a=1&b=2&c&d=x=y" gives {a=1, b=2}. A
     * later duplicate key overwrites an earlier one. Empty input or empty decoded text gives null,
     * while text with no valid pair gives an empty map. Base64.decode throws
     * IllegalArgumentException on malformed input, and that exception reaches the caller.
     */
    public static Map<String, String> parseChannelExt(String channelExt) {
        Map<String, String> map = null;
        if (!StringUtils.isEmpty(channelExt)) {
            try {
                String sourceStr = new String(Base64.decode(channelExt, Base64.DEFAULT), "UTF-8");
                if (!StringUtils.isEmpty(sourceStr)) {
                    map = new HashMap<>();
                    // Without an &, the whole decoded text is handled as a single pair, following
                    // the same two-part rule.
                    if (sourceStr.contains("&")) {
                        String[] keyArray = sourceStr.split("&");
                        for (String key : keyArray) {
                            if (!StringUtils.isEmpty(key)) {
                                if (key.contains("=")) {
                                    String[] items = key.split("=");
                                    // String.split drops trailing empty strings, so "k=" yields
                                    // one part and is skipped, as is "=v" since it yields ["",
                                    // "v"]... and is kept with an empty key.
                                    if (items.length == 2) {
                                        map.put(items[0], items[1]);
                                    }
                                }
                            }
                        }
                    } else {
                        if (sourceStr.contains("=")) {
                            String[] items = sourceStr.split("=");
                            if (items.length == 2) {
                                map.put(items[0], items[1]);
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Same bean type as parseUserInfo but reads only code and msg; any "data" in the response is
     * ignored even on success.
     */
    public static UserInfo parseUserInfoBrief(String data) {
        UserInfo userInfo = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                userInfo = new UserInfo();
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("code")) {
                    userInfo.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    userInfo.setMsg(jsonObject.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * Quick-register result. Account credentials and the floating flag are read from "data" only
     * when code is 1.
     */
    public static QuickResp parseQuickResp(String data) {
        QuickResp quickResp = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                quickResp = new QuickResp();
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("code")) {
                    quickResp.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    quickResp.setMsg(jsonObject.getString("msg"));
                }

                if (quickResp.getCode() == 1 && jsonObject.has("data")) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    if (dataJson != null) {
                        if (dataJson.has("uid")) {
                            quickResp.setUid(dataJson.getString("uid"));
                        }
                        if (dataJson.has("token")) {
                            quickResp.setToken(dataJson.getString("token"));
                        }
                        if (dataJson.has("account")) {
                            quickResp.setAccount(dataJson.getString("account"));
                        }
                        if (dataJson.has("password")) {
                            quickResp.setPassword(dataJson.getString("password"));
                        }
                        if (dataJson.has("origin")) {
                            quickResp.setOrigin(dataJson.getString("origin"));
                        }
                        if (dataJson.has("floating")) {
                            // floating must be an integer; any other type throws and the whole
                            // result becomes null.
                            quickResp.setFloating(dataJson.getInt("floating"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            quickResp = null;
        }
        return quickResp;
    }

    /**
     * Unlike the other detailed parsers, "data" is read whatever the code is, so a failing
     * response that carries data still fills the order fields.
     */
    public static OrderResp parseOrderResp(String data) {
        OrderResp orderResp = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                orderResp = new OrderResp();
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("code")) {
                    orderResp.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    orderResp.setMsg(jsonObject.getString("msg"));
                }

                if (jsonObject.has("data")) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    if (dataJson != null) {
                        if (dataJson.has("mode")) {
                            orderResp.setMode(dataJson.getInt("mode"));
                        }
                        if (dataJson.has("order_id")) {
                            orderResp.setOrderId(dataJson.getString("order_id"));
                        }
                        if (dataJson.has("condition")) {
                            orderResp.setCondition(dataJson.getInt("condition"));
                        }
                        if (dataJson.has("force")) {
                            orderResp.setForce(dataJson.getInt("force"));
                        }
                        if (dataJson.has("channel_ext")) {
                            orderResp.setChannelExt(parseChannelExt(dataJson.getString("channel_ext")));
                        }
                        if (dataJson.has("select")) {
                            // "select" must be an array, and every element must be an object. A
                            // single non-object entry makes getJSONObject throw and nulls the
                            // whole order response.
                            JSONArray jsonArray = dataJson.getJSONArray("select");
                            if (jsonArray != null) {
                                List<OrderResp.PayList> lists = new ArrayList<>();

                                int size = jsonArray.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject temp = jsonArray.getJSONObject(i);
                                    if (temp != null) {
                                        // Each entry's "view" is stored as the view description
                                        // and "icon" as the icon URL. Missing keys leave the
                                        // entry's defaults.
                                        OrderResp.PayList payList = new OrderResp.PayList();
                                        if (temp.has("mode")) {
                                            payList.setMode(temp.getInt("mode"));
                                        }
                                        if (temp.has("view")) {
                                            payList.setViewDesc(temp.getString("view"));
                                        }
                                        if (temp.has("icon")) {
                                            payList.setIconUrl(temp.getString("icon"));
                                        }
                                        if (temp.has("url")) {
                                            payList.setUrl(temp.getString("url"));
                                        }
                                        lists.add(payList);
                                    }
                                }
                                // The list is set even when "select" is an empty array, giving an
                                // empty list rather than leaving it unset.
                                orderResp.setLists(lists);
                            }
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            orderResp = null;
        }
        return orderResp;
    }

    /**
     * Floating view buttons. Read only when code is 1 and "data" holds a "buttons" array.
     */
    public static FloatingViewResp parseFloatingViewResp(String data) {
        FloatingViewResp floatingViewResp = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                floatingViewResp = new FloatingViewResp();
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("code")) {
                    floatingViewResp.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    floatingViewResp.setMsg(jsonObject.getString("msg"));
                }
                if (floatingViewResp.getCode() == 1 && jsonObject.has("data")) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    if (dataJson != null) {
                        if (dataJson.has("buttons")) {
                            JSONArray jsonArray = dataJson.getJSONArray("buttons");
                            // An empty buttons array leaves the button list unset, unlike
                            // parseOrderResp, which stores an empty list.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<FloatingViewResp.ButtonInfo> buttonInfos = new ArrayList<>();

                                int size = jsonArray.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject temp = jsonArray.getJSONObject(i);
                                    if (temp != null) {
                                        FloatingViewResp.ButtonInfo buttonInfo = new FloatingViewResp.ButtonInfo();

                                        if (temp.has("icon")) {
                                            buttonInfo.setIconUrl(temp.getString("icon"));
                                        }
                                        if (temp.has("url")) {
                                            // The button's "url" key is stored as its link URL,
                                            // and "desc" as its description text.
                                            buttonInfo.setLinkUrl(temp.getString("url"));
                                        }
                                        if (temp.has("desc")) {
                                            buttonInfo.setDesc(temp.getString("desc"));
                                        }

                                        buttonInfos.add(buttonInfo);
                                    }
                                }
                                floatingViewResp.setButtonDatas(buttonInfos);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            floatingViewResp = null;
        }
        return floatingViewResp;
    }

    /**
     * Verification result. Only the token is taken from "data", and only when code is 1; other
     * data keys are ignored.
     */
    public static VerifyResp parseVerifyResp(String data) {
        VerifyResp verifyResp = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                verifyResp = new VerifyResp();
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("code")) {
                    verifyResp.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("msg")) {
                    verifyResp.setMsg(jsonObject.getString("msg"));
                }
                if (verifyResp.getCode() == 1 && jsonObject.has("data")) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    if (dataJson != null) {
                        if (dataJson.has("token")) {
                            verifyResp.setToken(dataJson.getString("token"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            verifyResp = null;
        }
        return verifyResp;
    }

}
