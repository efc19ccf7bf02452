/*
 * Checks POST calls made through HttpUtils against the test server. A recording callback notes
 * each of its four hooks, prefixed with "background " when not run on the main looper. The
 * expected lists therefore prove both the order (before, response or error, after) and that every
 * hook ran on the main thread. An HTTP error status and a refused connection both reach onError
 * with the call's status code.
 */
package com.quavavia.sdklib.utils.network;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.quavavia.sdklib.SdkTestBase;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;
import com.valsalor.standin.AppHarness;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkTest extends SdkTestBase {
    private final List<String> events = new ArrayList<>();

    private StringCallback recorder() {
        return new StringCallback() {
            @Override
            public void onBefore(Request request) {
                events.add(mainThread() + "before");
            }

            @Override
            public void onResponse(String response) {
                events.add(mainThread() + "response " + response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Only the HTTP code is recorded; the test expects 0 when no answer came at all.
                events.add(mainThread() + "error " + call.getHttpCode());
            }

            @Override
            public void onAfter() {
                events.add(mainThread() + "after");
            }
        };
    }

    private static String mainThread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "" : "background ";
    }

    private void post(String path) {
        // The target is built by swapping the path of the init URL, which keeps the server's host
        // and port. The single cause parameter is sent as the form body.
        HttpUtils.post().url(server.getInitUrl().replace("/sdk/init", path))
                .params(Collections.singletonMap("cause", "c")).execute(recorder());
        // The wait is for "after" with no prefix, so a hook run off the main thread would make it
        // time out.
        AppHarness.waitFor(() -> events.contains("after"));
    }

    @Test
    public void answerComesBetweenBeforeAndAfterOnTheMainThread() {
        post("/sdk/report");
        assertEquals("[before, response {\"code\":1,\"msg\":\"ok\"}, after]", events.toString());
        // The report endpoint stores the posted form, so this shows that the parameter arrived as
        // sent.
        assertEquals("c", server.reports.get(0).get("cause"));
    }

    @Test
    public void httpAndConnectionFailuresGoToOnError() throws Exception {
        post("/missing");
        assertEquals("[before, error 404, after]", events.toString());
        events.clear();
        int port;
        // Binding port 0 and closing the socket at once leaves a free port that nothing listens
        // on, so the connection is refused.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        HttpUtils.post().url("http://127.0.0.1:" + port + "/").execute(recorder());
        AppHarness.waitFor(() -> events.contains("after"));
        assertEquals("[before, error 0, after]", events.toString());
    }
}
