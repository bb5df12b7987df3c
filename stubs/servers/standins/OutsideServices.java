// Stand-in for two outside services the app calls without a session: the postal code lookup of ws.geonames.net
// (findNearbyPostalCodesJSON: the postal codes of the data's "postalCodes" nearest a point, within 30 km,
// nearest first) and the station pages of www.weatherlink.com (/user/{station}/: 200 with a small page for a
// station id of the data's "davisStations", 404 for any other).
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;

final class OutsideServices implements StandIns.Server {
    private static final double RADIUS_KM = 30;

    @Override
    public MockResponse serve(Call call) {
        if (!"GET".equals(call.method)) return null;
        if (call.host.equals("ws.geonames.net") && call.path.equals("/findNearbyPostalCodesJSON")) return postalCodes(call);
        if (call.host.equals("www.weatherlink.com")) return station(call.url.pathSegments());
        return null;
    }

    private static MockResponse postalCodes(Call call) {
        double lat, lng;
        int maxRows;
        try {
            // Only lat, lng and maxRows are read here: a missing username passes, unlike GeoNames,
            // which refuses calls without a registered account username. A radius parameter is
            // also ignored in favour of the fixed RADIUS_KM.
            lat = Double.parseDouble(call.query("lat"));
            lng = Double.parseDouble(call.query("lng"));
            maxRows = call.query("maxRows") == null ? 5 : Integer.parseInt(call.query("maxRows"));
        } catch (RuntimeException e) {
            return status(400, "lat, lng (degrees) and maxRows (a number) are needed");
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) return status(400, "lat or lng out of range");
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement element : Data.array("postalCodes")) {
            JsonObject code = element.getAsJsonObject();
            if (distance(code, lat, lng) <= RADIUS_KM) near.add(code);
        }
        near.sort(Comparator.comparingDouble(code -> distance(code, lat, lng)));
        JsonArray found = new JsonArray();
        for (JsonObject code : near.subList(0, Math.max(0, Math.min(maxRows, near.size())))) found.add(code);
        JsonObject reply = new JsonObject();
        reply.add("postalCodes", found);
        return Call.json(200, reply);
    }

    private static double distance(JsonObject code, double lat, double lng) {
        return Data.distanceKm(lat, lng, code.get("lat").getAsDouble(), code.get("lng").getAsDouble());
    }

    /** /user/{station}/ */
    private static MockResponse station(List<String> segments) {
        boolean page = segments.size() == 2 || segments.size() == 3 && segments.get(2).isEmpty();
        if (!page || !segments.get(0).equals("user")) return null;
        String id = segments.get(1);
        for (JsonElement known : Data.array("davisStations")) {
            if (known.getAsString().equals(id)) {
                return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<!DOCTYPE html><html><head><title>" + id + "</title></head><body><h1>Station " + id + "</h1></body></html>");
            }
        }
        return null;
    }

    private static MockResponse status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("status", status);
        return Call.json(code, body);
    }
}
