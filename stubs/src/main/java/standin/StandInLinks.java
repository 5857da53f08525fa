// Stand-in for the Branch link service (the server behind the served Branch SDK, which cannot be had here). The
// SDK talks to it through its public hook Branch.setBranchRemoteInterface, which the test harness sets.
// It answers the SDK's session calls (v1/install, v1/open) with the data of the link last "clicked" (click(...), as a
// run sets it; one open takes it, as on a device), and the link-create call (v1/url) with a link made from that
// request's own feature, channel and data, refusing (HTTP 400, the SDK's error) a request with no app data to link.
// Other calls (close, events) are answered with an empty object.
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import io.branch.referral.network.BranchRemoteInterface;

public class StandInLinks extends BranchRemoteInterface {
    private static String clicked;
    private static int sessions;

    /** Forgets the clicked link, as a test begins. */
    public static synchronized void reset() {
        clicked = null;
    }

    /** A link with this data (a JSON object's text) is clicked: the app's next session open gets it. */
    public static synchronized void click(String linkData) {
        clicked = linkData;
    }

    @Override
    public BranchResponse doRestfulGet(String url) {
        return new BranchResponse("{}", 200);
    }

    @Override
    public BranchResponse doRestfulPost(String url, JSONObject payload) {
        try {
            if (url.endsWith("v1/install") || url.endsWith("v1/open")) return open(url.endsWith("v1/install"));
            if (url.endsWith("v1/url")) return link(payload);
            return new BranchResponse("{}", 200);
        } catch (JSONException e) {
            return refuse(e.getMessage());
        }
    }

    private static synchronized BranchResponse open(boolean install) throws JSONException {
        JSONObject data = clicked == null ? new JSONObject() : new JSONObject(clicked);
        data.put("+clicked_branch_link", clicked != null);
        data.put("+is_first_session", install);
        clicked = null;
        sessions++;
        JSONObject answer = new JSONObject();
        answer.put("session_id", "session" + sessions);
        answer.put("identity_id", "identity1");
        answer.put("device_fingerprint_id", "device1");
        answer.put("link", "https://standin.link/identity1");
        answer.put("data", data.toString());
        return new BranchResponse(answer.toString(), 200);
    }

    /** https://standin.link/{feature}/{channel}?{the app's data, sorted}; "$", "~", "+" keys and "source" are the SDK's. */
    private static BranchResponse link(JSONObject request) throws JSONException {
        JSONObject data = request.optJSONObject("data");
        if (data == null) data = new JSONObject(request.optString("data", "{}"));
        TreeSet<String> keys = new TreeSet<>();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.startsWith("$") && !key.startsWith("~") && !key.startsWith("+") && !key.equals("source")) keys.add(key);
        }
        if (keys.isEmpty()) return refuse("No link data");
        StringBuilder url = new StringBuilder("https://standin.link/").append(request.optString("feature", "link"))
                .append('/').append(request.optString("channel", "none"));
        char sep = '?';
        for (String key : keys) {
            url.append(sep).append(encode(key)).append('=').append(encode(data.getString(key)));
            sep = '&';
        }
        return new BranchResponse(new JSONObject().put("url", url.toString()).toString(), 200);
    }

    /** The service's error answer, which the SDK hands the app as a BranchError. */
    private static BranchResponse refuse(String message) {
        try {
            JSONObject error = new JSONObject().put("code", 400).put("message", message);
            return new BranchResponse(new JSONObject().put("error", error).toString(), 400);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
