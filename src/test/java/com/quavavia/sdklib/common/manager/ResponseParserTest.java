/*
 * Feeds JSON strings straight to ResponseParser's static methods and checks the beans it builds.
 * For login and init answers, data is read only when the code is 1, while order answers keep their
 * data whatever the code. Malformed JSON, an empty string or a field of the wrong type gives null
 * instead of a bean. Channel extras are Base64-encoded form pairs, of which only complete
 * key=value pairs survive. The test runs under Robolectric so that android.util.Base64 works.
 */
package com.quavavia.sdklib.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.quavavia.sdklib.auth.UserInfo;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.open.respinfo.SDKInitResp;
import com.quavavia.sdklib.view.FloatingViewResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * NO_WRAP keeps the encoded text on one line, so it can be placed inside a JSON string
     * literal.
     */
    private static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void dataIsReadOnlyForCodeOneExceptInOrders() {
        // The %d placeholder takes the code, so the same body is parsed once as success and once
        // as refusal.
        String login = "{\"code\":%d,\"msg\":\"m\",\"data\":{\"uid\":\"7\",\"telephone\":1,\"IDcard\":\"1\",\"floating\":1}}";
        UserInfo user = ResponseParser.parseUserInfo(String.format(login, 1));
        assertEquals("7", user.getUid());
        assertEquals(1, user.getTelephone());
        assertEquals(1, user.getIdCard());
        UserInfo refused = ResponseParser.parseUserInfo(String.format(login, 0));
        assertEquals("m", refused.getMsg());
        assertNull(refused.getUid());

        // URL fields arrive Base64-encoded, and the parser decodes i102 into the login URL.
        SDKInitResp init = ResponseParser.parseSDKInitResp("{\"code\":1,\"data\":{\"i102\":\"" + b64("http://h/login")
                + "\",\"notice\":\"n\",\"report\":1}}");
        assertEquals("http://h/login", init.getApiLogin());
        assertEquals(1, init.getReport());
        // With code 2, the same field is not decoded and the URL stays null.
        assertNull(ResponseParser.parseSDKInitResp("{\"code\":2,\"data\":{\"i102\":\"eA==\"}}").getApiLogin());

        // The code is 0 here, yet mode and the select list are still read.
        OrderResp order = ResponseParser.parseOrderResp("{\"code\":0,\"data\":{\"mode\":3,\"select\":[{\"url\":\"u\"}]}}");
        assertEquals(3, order.getMode());
        assertEquals("u", order.getLists().get(0).getUrl());
    }

    @Test
    public void badJsonOrWrongTypesGiveNull() {
        assertNull(ResponseParser.parseBaseResp("{code:"));
        assertNull(ResponseParser.parseBaseResp(""));
        // A string where telephone should be a number makes the whole parse give null, not a
        // partial bean.
        assertNull(ResponseParser.parseUserInfo("{\"code\":1,\"data\":{\"telephone\":\"yes\"}}"));
        assertNull(ResponseParser.parseOrderResp("{\"code\":1,\"data\":{\"select\":[1]}}"));
    }

    @Test
    public void channelExtKeepsOnlyWholePairs() {
        // Of the five pieces only a=1 and e=5 survive: an empty value, a second '=' or no '=' at
        // all each drop a piece.
        Map<String, String> ext = ResponseParser.parseChannelExt(b64("a=1&b=&c=2=3&d&e=5"));
        // The TreeMap sorts the keys, so the check does not depend on the order of the returned
        // map.
        assertEquals("{a=1, e=5}", new java.util.TreeMap<>(ext).toString());
        assertEquals("{k=v}", ResponseParser.parseChannelExt(b64("k=v")).toString());
        // An empty input gives null rather than an empty map.
        assertNull(ResponseParser.parseChannelExt(""));
        try {
            ResponseParser.parseChannelExt("not*base64");
            fail();
        } catch (IllegalArgumentException expected) {
            // invalid Base64 is not caught
        }
    }

    @Test
    public void floatingButtonsKeepIconAndLinkApart() {
        // Each button's icon field goes to iconUrl and its url field to linkUrl.
        FloatingViewResp resp = ResponseParser.parseFloatingViewResp("{\"code\":1,\"data\":{\"buttons\":"
                + "[{\"icon\":\"i.png\",\"url\":\"llgame://realname\",\"desc\":\"d\"}]}}");
        assertEquals("i.png", resp.getButtonDatas().get(0).getIconUrl());
        assertEquals("llgame://realname", resp.getButtonDatas().get(0).getLinkUrl());
        // An empty button array gives a null list, not an empty one.
        assertNull(ResponseParser.parseFloatingViewResp("{\"code\":1,\"data\":{\"buttons\":[]}}").getButtonDatas());
    }
}
