// Stand-in for the sign-in services: the password sign-in (api.forecast-service.example, POST auth), the SSO
// backend (api.service.example: sso-capabilities, sso) and the identity provider's hosted pages
// (auth.service.example: oauth2/authorize, logout). Users are the data's "users"; both ways end in the company
// JWT (Data.token) that CompanyApi checks.
package standins;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import okhttp3.mockwebserver.MockResponse;

final class SignIn implements StandIns.Server {
    /** How long a company JWT and an identity provider's access token last; the app signs in again after. */
    static final int SESSION_MINUTES = 60;

    /** The identity provider's access tokens: token -> [username, expiry]. */
    private final Map<String, Object[]> accessTokens = new HashMap<>();

    @Override
    public MockResponse serve(Call call) {
        switch (call.host + " " + call.method + " " + call.path) {
            case "api.forecast-service.example POST /auth": return auth(call);
            case "api.service.example GET /sso-capabilities": return capabilities(call);
            case "api.service.example GET /sso": return exchange(call);
            case "auth.service.example GET /oauth2/authorize": return authorize(call);
            case "auth.service.example GET /logout": return logout(call);
            default: return null;
        }
    }

    /** The company JWT of a user: exp, company_id, username, id. */
    static String token(JsonObject user) {
        JsonObject claims = new JsonObject();
        claims.addProperty("exp", Instant.now().plus(SESSION_MINUTES, ChronoUnit.MINUTES).getEpochSecond());
        claims.addProperty("company_id", user.get("company_id").getAsLong());
        claims.addProperty("username", user.get("username").getAsString());
        claims.addProperty("id", user.get("id").getAsLong());
        return Data.token(claims);
    }

    private static MockResponse tokenReply(JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token(user));
        return Call.json(200, reply);
    }

    /** {username, password} of a password user -> {token}; anyone else 401. */
    private MockResponse auth(Call call) {
        JsonObject body = call.json();
        JsonElement username = body.get("username"), password = body.get("password");
        JsonObject user = username == null || !username.isJsonPrimitive() ? null : Data.find("users", "username", username.getAsString());
        if (user == null || !user.has("password") || password == null || !password.isJsonPrimitive()
                || !user.get("password").getAsString().equals(password.getAsString())) {
            return Call.status(401);
        }
        return tokenReply(user);
    }

    /** The identity provider of an SSO user; any other username gets none, so the app signs in with the password. */
    private MockResponse capabilities(Call call) {
        String username = call.query("username");
        if (username == null || username.isEmpty()) return Call.status(400);
        JsonObject user = Data.find("users", "username", username);
        JsonObject reply = new JsonObject();
        if (user != null && user.has("identityProvider")) reply.add("identityProvider", user.get("identityProvider"));
        return Call.json(200, reply);
    }

    /** An access token that authorize issued and that has not expired -> {token}; else 401. */
    private MockResponse exchange(Call call) {
        String accessToken = call.query("access_token");
        String username;
        synchronized (this) {
            Object[] grant = accessToken == null ? null : accessTokens.get(accessToken);
            if (grant != null && !((Instant) grant[1]).isAfter(Instant.now())) {
                accessTokens.remove(accessToken);
                grant = null;
            }
            username = grant == null ? null : (String) grant[0];
        }
        JsonObject user = username == null ? null : Data.find("users", "username", username);
        return user == null ? Call.status(401) : tokenReply(user);
    }

    /** The implicit grant: signs in the user of the identity provider and redirects with #access_token=. */
    private MockResponse authorize(Call call) {
        String redirect = call.query("redirect_uri"), provider = call.query("identity_provider");
        if (redirect == null || !redirect.contains(":") || !"token".equals(call.query("response_type")) || call.query("client_id") == null || provider == null) {
            return Call.status(400);
        }
        JsonObject user = Data.find("users", "identityProvider", provider);
        if (user == null) return Call.status(400);
        String accessToken = UUID.randomUUID().toString();
        synchronized (this) {
            accessTokens.put(accessToken, new Object[] {user.get("username").getAsString(), Instant.now().plus(SESSION_MINUTES, ChronoUnit.MINUTES)});
        }
        // The redirect carries no state parameter. The OAuth 2.0 implicit grant returns the
        // client's state whenever the request carried one.
        return new MockResponse().setResponseCode(302).setHeader("Location", redirect
                + "#access_token=" + accessToken + "&token_type=Bearer&expires_in=" + SESSION_MINUTES * 60);
    }

    /** Ends the hosted session: redirects to logout_uri. */
    private MockResponse logout(Call call) {
        String target = call.query("logout_uri");
        if (target == null || call.query("client_id") == null) return Call.status(400);
        return new MockResponse().setResponseCode(302).setHeader("Location", target);
    }
}
