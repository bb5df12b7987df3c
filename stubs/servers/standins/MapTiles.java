// Stand-in for the map tile server, map.api.example/v1/ (OneTileManager): the frame times of a layer
// (timestamps/{layer}) and its 256 px PNG tiles (tiles/{layer}/{z}/{x}/{y}?time=[&filter=], xyz scheme), drawn at the
// time asked from the data's alerts (alert areas), storm reports and strikes (rain cells). Every call needs the map
// token that the token server grants for the map audience ("Authorization: <type> <token>"); without it, 401.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class MapTiles implements StandIns.Server {
    /** The audience of the map token (maps BuildConfig.GRANT_CREDENTIALS_AUDIENCE_ID). */
    static final String AUDIENCE = "https://map.api.example/v1/";
    static final String RADAR = "radar-base-ref-precip-type-na-contours";
    static final String SATELLITE = "satellite-infrared-global-raster";
    static final String QPE_1HR = "precip-qpe-1hr-na-contours";
    static final String QPE_24HRS = "precip-qpe-24hrs-na-contours";
    static final String ALERT_ZONES = "sevwx-nws-alert-zones";
    static final String TROPICAL_PLOT = "sevwx-dtn-tropical-cyclones-plot";
    /**
     * The frame step of each layer the app asks for, in minutes: radar every 5 (a radar scan), satellite every 10, the
     * 1-hour rain every 15 (the map rebuilds its overlays each quarter hour), the 24-hour rain and the tropical plot
     * hourly, the alert zones every 2 (alerts are issued at any minute; a static overlay shows the 5th-newest frame).
     */
    private static final Map<String, Integer> STEPS = new LinkedHashMap<>();
    static {
        STEPS.put(RADAR, 5);
        STEPS.put(SATELLITE, 10);
        STEPS.put(QPE_1HR, 15);
        STEPS.put(QPE_24HRS, 60);
        STEPS.put(ALERT_ZONES, 2);
        STEPS.put(TROPICAL_PLOT, 60);
    }
    /** Frames a timestamps reply lists (the app animates up to 8). */
    private static final int FRAMES = 12;
    /** The NWS phenomena (first two letters of an alert's nwsType) each alert-zone filter shows. */
    private static final Map<String, List<String>> FILTERS = new LinkedHashMap<>();
    static {
        FILTERS.put("nws-severe-tstorm-alerts", Arrays.asList("SV", "TO"));
        FILTERS.put("nws-inland-flood-alerts", Arrays.asList("FF", "FA", "FL"));
        FILTERS.put("nws-winter-alerts", Arrays.asList("WS", "WW", "BZ", "IS", "LE", "WC"));
        FILTERS.put("nws-fire-alert", Arrays.asList("FW", "RF"));
        FILTERS.put("nws-freeze-alerts", Arrays.asList("FZ", "FR", "HZ"));
        FILTERS.put("nws-wind-alerts", Arrays.asList("WI", "HW", "EW"));
        FILTERS.put("nws-fog-alerts", Arrays.asList("FG", "MF", "ZF"));
        FILTERS.put("nws-tropical-cyclone-alerts", Arrays.asList("HU", "TR", "TY", "SS"));
    }
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    @Override
    public MockResponse serve(Call call) throws Exception {
        if (!"GET".equals(call.method) || !call.path.startsWith("/v1/")) return null;
        String[] parts = call.path.substring(4).split("/");
        boolean timestamps = parts.length == 2 && parts[0].equals("timestamps");
        boolean tile = parts.length == 5 && parts[0].equals("tiles");
        if (!timestamps && !tile) return null;
        if (!Data.granted(call, AUDIENCE)) return Call.status(401);
        if (!STEPS.containsKey(parts[1])) return null;
        return timestamps ? timestamps(parts[1]) : tile(call, parts);
    }

    /** The layer's last FRAMES frame times at its step, oldest first, the last at or before now. */
    private static MockResponse timestamps(String layer) {
        long step = STEPS.get(layer) * 60L;
        long last = Instant.now().getEpochSecond() / step * step;
        JsonArray times = new JsonArray();
        for (int i = FRAMES - 1; i >= 0; i--) times.add(TIME.format(Instant.ofEpochSecond(last - i * step)));
        JsonObject frames = new JsonObject();
        frames.add("timestamps", times);
        JsonArray reply = new JsonArray();
        reply.add(frames);
        return Call.json(200, reply);
    }

    private static MockResponse tile(Call call, String[] parts) throws Exception {
        int z, x, y;
        Instant time;
        try {
            z = Integer.parseInt(parts[2]);
            x = Integer.parseInt(parts[3]);
            y = Integer.parseInt(parts[4]);
            time = Instant.from(TIME.parse(String.valueOf(call.query("time"))));
        } catch (NumberFormatException | DateTimeParseException e) {
            return Call.status(400);
        }
        if (z < 0 || z > 22 || x < 0 || y < 0 || x >= 1 << z || y >= 1 << z) return Call.status(400);

        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Tile on = new Tile(g, z, x, y);
        switch (parts[1]) {
            case ALERT_ZONES: alertZones(on, time, call.query("filter")); break;
            case RADAR: rain(on, time, 60, new Color[] {new Color(40, 190, 60, 150), new Color(250, 220, 40, 200), new Color(230, 40, 30, 220)}); break;
            case SATELLITE: rain(on, time, 90, new Color[] {new Color(200, 200, 210, 120), new Color(235, 235, 240, 170), new Color(255, 255, 255, 220)}); break;
            case QPE_1HR: rain(on, time, 60, new Color[] {new Color(120, 170, 255, 120), new Color(60, 110, 230, 160), new Color(20, 50, 170, 200)}); break;
            case QPE_24HRS: rain(on, time, 24 * 60, new Color[] {new Color(120, 170, 255, 120), new Color(60, 110, 230, 160), new Color(20, 50, 170, 200)}); break;
            default: break; // the tropical cyclone plot: the data has no cyclones
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    /** The NWS alerts in force at the time (of the filter's phenomena when one is asked), filled in their colour. */
    private static void alertZones(Tile tile, Instant time, String filter) {
        List<String> phenomena = filter == null ? null : FILTERS.get(filter);
        for (JsonElement element : Data.array("alerts")) {
            JsonObject alert = element.getAsJsonObject();
            if (!Feeds.isNws(alert) || !inForce(alert, time)) continue;
            String type = Feeds.nwsType(alert).toUpperCase();
            if (filter != null && (phenomena == null || !phenomena.contains(type.substring(0, Math.min(2, type.length()))))) continue;
            Color color = Color.decode(alert.get("color").getAsString());
            tile.fill(alert.getAsJsonArray("area"), new Color(color.getRed(), color.getGreen(), color.getBlue(), 140));
            tile.g.setColor(color);
            tile.g.setStroke(new BasicStroke(2f));
            tile.g.draw(tile.path(alert.getAsJsonArray("area")));
        }
    }

    /**
     * Rain (or cloud) at the time: light over the areas of the alerts in force, cells around the storm reports and
     * strikes of the last [windowMinutes] (a core where the cell is younger than half the window).
     */
    private static void rain(Tile tile, Instant time, int windowMinutes, Color[] shades) {
        for (JsonElement element : Data.array("alerts")) {
            JsonObject alert = element.getAsJsonObject();
            if (inForce(alert, time)) tile.fill(alert.getAsJsonArray("area"), shades[0]);
        }
        for (String name : new String[] {"stormReports", "strikes"}) {
            for (JsonElement element : Data.array(name)) {
                JsonObject event = element.getAsJsonObject();
                long age = ChronoUnit.MINUTES.between(Data.time(event.get("minutes")), time);
                if (age < 0 || age > windowMinutes) continue;
                double lat = event.get("lat").getAsDouble(), lon = event.get("lon").getAsDouble();
                tile.fill(Data.circle(lat, lon, 14, 24), shades[1]);
                if (age <= windowMinutes / 2) tile.fill(Data.circle(lat, lon, 5, 16), shades[2]);
            }
        }
    }

    private static boolean inForce(JsonObject alert, Instant time) {
        return !Data.time(alert.get("startMinutes")).isAfter(time) && Data.time(alert.get("expireMinutes")).isAfter(time);
    }

    /** Drawing on one tile: [lon, lat] rings projected to its pixels (web mercator, xyz). */
    private static final class Tile {
        final Graphics2D g;
        final double scale, left, top;

        Tile(Graphics2D g, int z, int x, int y) {
            this.g = g;
            scale = 256.0 * (1 << z);
            left = 256.0 * x;
            top = 256.0 * y;
        }

        Path2D path(JsonArray ring) {
            Path2D.Double path = new Path2D.Double();
            for (int i = 0; i < ring.size(); i++) {
                JsonArray point = ring.get(i).getAsJsonArray();
                double lon = point.get(0).getAsDouble(), lat = Math.toRadians(point.get(1).getAsDouble());
                double px = (lon + 180) / 360 * scale - left;
                double py = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * scale - top;
                if (i == 0) path.moveTo(px, py); else path.lineTo(px, py);
            }
            path.closePath();
            return path;
        }

        void fill(JsonArray ring, Color color) {
            g.setColor(color);
            g.fill(path(ring));
        }
    }
}
