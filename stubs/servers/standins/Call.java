// Stand-in servers (see StandIns): one request to a stand-in, and the replies the stand-ins make.
package standins;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class Call {
    public final String method;
    public final String host;
    /** The request's URL, with the host it was meant for (through the proxy or in its TLS tunnel). */
    public final HttpUrl url;
    /** The path without its query. */
    public final String path;
    public final Headers headers;
    public final String body;

    Call(RecordedRequest request) {
        method = request.getMethod();
        headers = request.getHeaders();
        // plain http through a proxy arrives in absolute form; over TLS the host is in :authority or Host
        String target = request.getRequestLine().split(" ")[1];
        String authority = headers.get(":authority") != null ? headers.get(":authority") : headers.get("Host");
        url = HttpUrl.get(target.startsWith("http") ? target : "https://" + authority + target);
        host = url.host();
        path = url.encodedPath();
        body = request.getBody().readUtf8();
    }

    public String query(String name) {
        return url.queryParameter(name);
    }

    public String header(String name) {
        return headers.get(name);
    }

    /** The body as a JSON object (an empty one when it is none). */
    public JsonObject json() {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The token of an "Authorization: Bearer ..." header, or null. */
    public String bearer() {
        String authorization = header("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
    }

    public static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    public static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }
}
