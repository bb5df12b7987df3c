// Stand-in servers (see StandIns): their data, read from stubs/servers/standins.json, and what the stand-ins share:
// times kept as minutes from now, signed tokens, and plain geometry. Every value in the data file is invented.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Data {
    private static JsonObject data;
    private static final byte[] KEY = new byte[32];
    static {
        new SecureRandom().nextBytes(KEY);
    }

    /** The data file (stubs/servers/standins.json, or the file that -Dstandins.data names). */
    public static synchronized JsonObject get() {
        if (data == null) {
            try (Reader in = new FileReader(System.getProperty("standins.data", "stubs/servers/standins.json"), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in data", e);
            }
        }
        return data;
    }

    public static JsonArray array(String name) {
        return get().getAsJsonArray(name);
    }

    /** The object of the data's array [name] whose [key] equals [value], or null. */
    /** The member's text; null when the object or the member is missing or null. */
    public static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static JsonObject find(String name, String key, String value) {
        for (JsonElement element : array(name)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(key) && item.get(key).getAsString().equals(value)) return item;
        }
        return null;
    }

    /** A time that the data gives as minutes from now. */
    public static Instant time(JsonElement minutesFromNow) {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).plus((long) (minutesFromNow.getAsDouble() * 60), ChronoUnit.SECONDS);
    }

    /** yyyy-MM-dd'T'HH:mm:ss'Z' */
    public static String iso(Instant time) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC).format(time);
    }

    // ---- signed tokens (HS256 JWTs), with a key made anew at every start

    public static String token(JsonObject claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String content = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return content + "." + encoder.encodeToString(sign(content));
    }

    /** The claims of a token these stand-ins signed and that has not expired ("exp"), or null. */
    public static JsonObject claims(String token) {
        if (token == null) return null;
        String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        try {
            if (!java.security.MessageDigest.isEqual(Base64.getUrlDecoder().decode(parts[2]), sign(parts[0] + "." + parts[1]))) return null;
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return claims.has("exp") && claims.get("exp").getAsLong() < Instant.now().getEpochSecond() ? null : claims;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static final Map<String, Instant> GRANTS = new ConcurrentHashMap<>();

    /** A new access token for an audience, good for an hour (the token server's grant). */
    public static String grant(String audience) {
        String token = UUID.randomUUID().toString();
        GRANTS.put(audience + " " + token, Instant.now().plus(1, ChronoUnit.HOURS));
        return token;
    }

    /** Whether the request's "Authorization: <type> <token>" holds a token granted for the audience and not expired. */
    public static boolean granted(Call call, String audience) {
        String authorization = call.header("Authorization");
        if (authorization == null || authorization.indexOf(' ') < 0) return false;
        Instant expiry = GRANTS.get(audience + " " + authorization.substring(authorization.indexOf(' ') + 1));
        return expiry != null && expiry.isAfter(Instant.now());
    }

    private static byte[] sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- geometry: GeoJSON order, [longitude, latitude]

    /** Great-circle distance in kilometres. */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Whether a polygon's ring of [lon, lat] pairs holds the point (ray casting). */
    public static boolean contains(JsonArray ring, double lon, double lat) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            JsonArray a = ring.get(i).getAsJsonArray(), b = ring.get(j).getAsJsonArray();
            double xi = a.get(0).getAsDouble(), yi = a.get(1).getAsDouble(), xj = b.get(0).getAsDouble(), yj = b.get(1).getAsDouble();
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) inside = !inside;
        }
        return inside;
    }

    /** A closed ring of [lon, lat] pairs around a centre, [radiusKm] away, in [steps] steps. */
    public static JsonArray circle(double lat, double lon, double radiusKm, int steps) {
        JsonArray ring = new JsonArray();
        for (int i = 0; i <= steps; i++) {
            double bearing = 2 * Math.PI * (i % steps) / steps, d = radiusKm / 6371.0;
            double la = Math.asin(Math.sin(Math.toRadians(lat)) * Math.cos(d) + Math.cos(Math.toRadians(lat)) * Math.sin(d) * Math.cos(bearing));
            double lo = Math.toRadians(lon) + Math.atan2(Math.sin(bearing) * Math.sin(d) * Math.cos(Math.toRadians(lat)),
                    Math.cos(d) - Math.sin(Math.toRadians(lat)) * Math.sin(la));
            JsonArray point = new JsonArray();
            point.add(Math.toDegrees(lo));
            point.add(Math.toDegrees(la));
            ring.add(point);
        }
        return ring;
    }
}
