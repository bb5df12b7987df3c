// Stand-in for the weather feeds, weather.example/feeds/mobile/ (Feed, StormReportFeed, LightningTileFeed, MegaFeed):
// storm reports in a box and a number of hours (lsrbb), strikes in a Bing quadkey tile (lightning) and the forecast
// plist (mega2.php, which WeatherApi computes); and for the NWS alert feeds of the push client (PushManager):
// an alert's text (content.alerts.example alerttext?ID=) and the alerts over a 1-minute LLG tile
// (weather.alerts.example alertlist?TN=). NWS alerts are the data's alerts whose eventType is NWS_<code>. And for the
// media station's config feed (ConfigurationFeed, content.weather.example): a station of the data's mediaStations.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import okhttp3.mockwebserver.MockResponse;

final class Feeds implements StandIns.Server {
    private static final DateTimeFormatter REPORT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter STRIKE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    @Override
    public MockResponse serve(Call call) {
        if (!"GET".equals(call.method)) return null;
        if (call.host.equals("content.weather.example")) return stationConfig(call.url.pathSegments());
        switch (call.host + call.path) {
            case "weather.example/feeds/mobile/lsrbb": return stormReports(call);
            case "weather.example/feeds/mobile/lightning": return lightning(call);
            case "weather.example/feeds/mobile/mega2.php": return WeatherApi.forecastPlist(call);
            case "content.alerts.example/feeds/mwr/alerttext": return alertText(call);
            case "weather.alerts.example/feeds/mwr/alertlist": return alertList(call);
            default: return null;
        }
    }

    /** Whether a data alert is an NWS one: its push event type is NWS_<code> (the app's "nws_" alerts). */
    static boolean isNws(JsonObject alert) {
        return alert.get("eventType").getAsString().startsWith("NWS_");
    }

    /** The NWS type code of an alert (the app names and ranks alerts by it: "svw", "ffw", ...). */
    static String nwsType(JsonObject alert) {
        return alert.get("eventType").getAsString().substring("NWS_".length());
    }

    // ---- storm reports: OUTPUT[] of the reports of the last HOURS inside BB (south, west, north, east)

    private static MockResponse stormReports(Call call) {
        double[] box = numbers(call.query("BB"));
        int hours;
        try {
            hours = Integer.parseInt(String.valueOf(call.query("HOURS")));
        } catch (NumberFormatException e) {
            return Call.status(400);
        }
        if (box == null || box.length != 4 || hours <= 0) return Call.status(400);
        JsonArray output = new JsonArray();
        for (JsonElement element : Data.array("stormReports")) {
            JsonObject report = element.getAsJsonObject();
            double minutes = report.get("minutes").getAsDouble(), lat = report.get("lat").getAsDouble(), lon = report.get("lon").getAsDouble();
            if (minutes > 0 || minutes < -60.0 * hours || !inBox(lat, lon, box[0], box[1], box[2], box[3])) continue;
            JsonObject item = new JsonObject();
            item.addProperty("ID", report.get("id").getAsInt());
            item.addProperty("LAT", lat);
            item.addProperty("LON", lon);
            item.addProperty("EVENT_DATE", REPORT_TIME.format(Data.time(report.get("minutes"))));
            item.addProperty("SITE", report.get("site").getAsString());
            item.addProperty("EVENT", report.get("event").getAsString());
            item.addProperty("LOCATION", report.get("location").getAsString());
            item.addProperty("COUNTY", report.get("county").getAsString());
            item.addProperty("STATE", report.get("state").getAsString());
            item.addProperty("UNITS", report.get("units").getAsString());
            item.addProperty("SOURCE", report.get("source").getAsString());
            item.addProperty("COMMENTS", report.get("comments").getAsString());
            item.addProperty("MAG", report.get("magnitude").getAsString());
            // the app takes a report as measured when MEAS_EST equals M
            item.addProperty("MEAS_EST", report.get("measured").getAsBoolean() ? "M" : "E");
            item.addProperty("M", "M");
            output.add(item);
        }
        return output(output);
    }

    // ---- lightning: the strikes inside the quadkey's tile, newest first, at most LIMIT, as GeoJSON features

    private static MockResponse lightning(Call call) {
        String quadKey = call.query("QUADKEY");
        if (quadKey == null || !quadKey.matches("[0-3]{1,23}")) return Call.status(400);
        int limit = Integer.MAX_VALUE;
        if (call.query("LIMIT") != null) {
            try {
                limit = Integer.parseInt(call.query("LIMIT"));
            } catch (NumberFormatException e) {
                return Call.status(400);
            }
        }
        // Bing quadkey: one digit a level, x bit 1, y bit 2
        int x = 0, y = 0, n = quadKey.length();
        for (char digit : quadKey.toCharArray()) {
            x = x << 1 | (digit - '0') & 1;
            y = y << 1 | (digit - '0') >> 1;
        }
        double west = lon(x, n), east = lon(x + 1, n), north = lat(y, n), south = lat(y + 1, n);

        List<JsonObject> strikes = new ArrayList<>();
        for (JsonElement element : Data.array("strikes")) {
            JsonObject strike = element.getAsJsonObject();
            double lat = strike.get("lat").getAsDouble(), lon = strike.get("lon").getAsDouble();
            if (strike.get("minutes").getAsDouble() <= 0 && lat > south && lat <= north && lon >= west && lon < east) strikes.add(strike);
        }
        strikes.sort((a, b) -> Double.compare(b.get("minutes").getAsDouble(), a.get("minutes").getAsDouble()));
        JsonArray features = new JsonArray();
        for (JsonObject strike : strikes.subList(0, Math.max(0, Math.min(limit, strikes.size())))) {
            JsonArray coordinates = new JsonArray();
            coordinates.add(strike.get("lon").getAsDouble());
            coordinates.add(strike.get("lat").getAsDouble());
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "Point");
            geometry.add("coordinates", coordinates);
            JsonObject properties = new JsonObject();
            properties.addProperty("timestamp", STRIKE_TIME.format(Data.time(strike.get("minutes"))));
            properties.addProperty("location", String.format(Locale.US, "%.4f,%.4f", strike.get("lat").getAsDouble(), strike.get("lon").getAsDouble()));
            properties.addProperty("type", strike.get("type").getAsString());
            JsonObject feature = new JsonObject();
            feature.addProperty("type", "Feature");
            feature.add("geometry", geometry);
            feature.add("properties", properties);
            features.add(feature);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "FeatureCollection");
        reply.add("features", features);
        return Call.json(200, reply);
    }

    /** The feeds' reply: {"OUTPUT": [...]}. */
    private static MockResponse output(JsonArray output) {
        JsonObject reply = new JsonObject();
        reply.add("OUTPUT", output);
        return Call.json(200, reply);
    }

    private static double lon(int x, int level) {
        return x / (double) (1L << level) * 360 - 180;
    }

    private static double lat(int y, int level) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / (double) (1L << level)))));
    }

    // ---- NWS alert text: OUTPUT[0] {BODY, HEADER, ALERTBODY, AUDIO, BOUNDS}; an unknown ID is 404

    private static MockResponse alertText(Call call) {
        String id = call.query("ID");
        if (id == null) return Call.status(400);
        JsonObject alert = Data.find("alerts", "id", id);
        if (alert == null || !isNws(alert)) return Call.status(404);
        String title = alert.get("title").getAsString(), text = alert.get("text").getAsString();
        ZoneId zone = zone(alert.getAsJsonArray("area"));
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("h:mm a z", Locale.US).withZone(zone);
        Instant start = Data.time(alert.get("startMinutes")), end = Data.time(alert.get("expireMinutes"));
        JsonObject details = new JsonObject();
        details.addProperty("HEADER", title + " issued " + clock.format(start) + " until " + clock.format(end));
        details.addProperty("BODY", title.toUpperCase(Locale.US) + " IN EFFECT UNTIL " + clock.format(end).toUpperCase(Locale.US) + "\n\n" + text);
        // spoken: the app reads "A.M." and "P.M." as "A M" and "P M"
        details.addProperty("ALERTBODY", title + " until " + clock.format(end).replace("AM", "A.M.").replace("PM", "P.M.") + ". " + text);
        details.addProperty("AUDIO", ""); // no recording is made for the stand-in's alerts
        details.addProperty("BOUNDS", bounds(alert.getAsJsonArray("area")));
        JsonArray output = new JsonArray();
        output.add(details);
        return output(output);
    }

    // ---- NWS alert list of a tile: OUTPUT[] {TYPE, ID, END (epoch seconds), AUDIO, BOUNDS} of the unexpired alerts over it

    private static MockResponse alertList(Call call) {
        String tile = call.query("TN");
        if (tile == null || !tile.matches("LLG\\d{10}")) return Call.status(400);
        // LLG, then the west edge in minutes of longitude west-positive (0..21600), then the south edge in minutes of
        // latitude; the tile is one minute square (TileHelper)
        double west = Integer.parseInt(tile.substring(3, 8)) / 60.0, south = Integer.parseInt(tile.substring(8, 13)) / 60.0;
        if (west >= 180) west -= 360;
        double east = west + 1 / 60.0, north = south + 1 / 60.0;
        JsonArray output = new JsonArray();
        for (JsonElement element : Data.array("alerts")) {
            JsonObject alert = element.getAsJsonObject();
            Instant end = Data.time(alert.get("expireMinutes"));
            if (!isNws(alert) || !end.isAfter(Instant.now()) || !overlaps(alert.getAsJsonArray("area"), west, south, east, north)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("TYPE", nwsType(alert));
            item.addProperty("ID", alert.get("id").getAsString());
            item.addProperty("END", String.valueOf(end.getEpochSecond()));
            item.addProperty("AUDIO", "");
            item.addProperty("BOUNDS", bounds(alert.getAsJsonArray("area")));
            output.add(item);
        }
        return output(output);
    }

    // ---- a media station's config: /clients/ACME/{app}/{station}/{station}_3.json, {rootInterface, sections}; 404 for
    // a station not in the data

    private static MockResponse stationConfig(List<String> s) {
        if (s.size() != 5 || !s.get(0).equals("clients") || !s.get(1).equals("ACME") || !s.get(2).equals("com.valteno.android.weatherops")
                || !s.get(4).equals(s.get(3) + "_3.json")) return null;
        JsonObject station = Data.find("mediaStations", "id", s.get(3));
        if (station == null) return null;
        JsonObject config = new JsonObject();
        config.add("rootInterface", station.get("rootInterface"));
        config.add("sections", station.get("sections"));
        return Call.json(200, config);
    }

    /** Whether an area's ring and a lon/lat box share a point (a box corner in the ring, or a ring vertex in the box). */
    private static boolean overlaps(JsonArray ring, double west, double south, double east, double north) {
        if (Data.contains(ring, west, south) || Data.contains(ring, east, south) || Data.contains(ring, east, north)
                || Data.contains(ring, west, north) || Data.contains(ring, (west + east) / 2, (south + north) / 2)) return true;
        for (JsonElement point : ring) {
            JsonArray p = point.getAsJsonArray();
            if (inBox(p.get(1).getAsDouble(), p.get(0).getAsDouble(), south, west, north, east)) return true;
        }
        return false;
    }

    /** An area's box as the app reads BOUNDS (Alert.setBounds/latLngBounds): "east,north,west,south". */
    private static String bounds(JsonArray ring) {
        double west = 180, east = -180, south = 90, north = -90;
        for (JsonElement point : ring) {
            JsonArray p = point.getAsJsonArray();
            west = Math.min(west, p.get(0).getAsDouble());
            east = Math.max(east, p.get(0).getAsDouble());
            south = Math.min(south, p.get(1).getAsDouble());
            north = Math.max(north, p.get(1).getAsDouble());
        }
        return String.format(Locale.US, "%.4f,%.4f,%.4f,%.4f", east, north, west, south);
    }

    /** The time zone of the asset nearest the area's first point (UTC without assets). */
    private static ZoneId zone(JsonArray ring) {
        JsonArray first = ring.get(0).getAsJsonArray();
        double lon = first.get(0).getAsDouble(), lat = first.get(1).getAsDouble(), best = Double.MAX_VALUE;
        ZoneId zone = ZoneOffset.UTC;
        for (JsonElement element : Data.array("assets")) {
            JsonObject asset = element.getAsJsonObject();
            JsonArray point = asset.getAsJsonObject("geom").getAsJsonArray("coordinates");
            while (point.get(0).isJsonArray()) point = point.get(0).getAsJsonArray();
            double km = Data.distanceKm(lat, lon, point.get(1).getAsDouble(), point.get(0).getAsDouble());
            if (km < best) {
                best = km;
                zone = ZoneId.of(asset.getAsJsonObject("timezone").get("name").getAsString());
            }
        }
        return zone;
    }

    private static boolean inBox(double lat, double lon, double south, double west, double north, double east) {
        boolean inLon = west <= east ? lon >= west && lon <= east : lon >= west || lon <= east;
        return lat >= south && lat <= north && inLon;
    }

    /** Comma-separated numbers, or null. */
    private static double[] numbers(String list) {
        if (list == null) return null;
        String[] parts = list.split(",");
        double[] numbers = new double[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) numbers[i] = Double.parseDouble(parts[i].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return numbers;
    }
}
