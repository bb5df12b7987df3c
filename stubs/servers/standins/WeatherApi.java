// Stand-in for the map token server (api.auth.tiles.example), the Weather Data API (weather.api.example: conditions
// and its descriptor icons), the astronomical API (astronomical.api.example) and the forecast plist of
// weather.example/feeds/mobile/mega2.php (which Feeds serves through forecastPlist). Weather comes from the data's
// "stations": the station nearest the point asked, its values on daily curves in the station's local time;
// sunrise and sunset come from the sunrise equation for the point and date.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class WeatherApi implements StandIns.Server {
    /** The audiences the token server grants for: the map tiles (the maps library's own), weather data, astronomy. */
    static final String MAP_AUDIENCE = com.soltanex.android.maps.BuildConfig.GRANT_CREDENTIALS_AUDIENCE_ID;
    static final String WEATHER_AUDIENCE = "https://weather.api.soltanex.com/conditions";
    static final String ASTRO_AUDIENCE = "https://astronomical.api.soltanex.com";
    private static final List<String> AUDIENCES = Arrays.asList(MAP_AUDIENCE, WEATHER_AUDIENCE, ASTRO_AUDIENCE);

    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final DateTimeFormatter KEY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    @Override
    public MockResponse serve(Call call) {
        switch (call.host) {
            case "api.auth.tiles.example":
                return "/v1/tokens/authorize".equals(call.path) ? authorize(call) : null;
            case "weather.api.example":
                if ("/v1/conditions".equals(call.path)) return conditions(call);
                if (call.path.startsWith("/v1/icons/")) return icon(call);
                return null;
            case "astronomical.api.example":
                return "/v1/".equals(call.path) || "/v1".equals(call.path) ? astronomy(call) : null;
            default:
                return null;
        }
    }

    // ---- the token server: client credentials for an access token of one audience

    private static MockResponse authorize(Call call) {
        if (!"POST".equals(call.method)) return Call.status(405);
        JsonObject body = call.json();
        String client = Data.string(body, "clientID"), secret = Data.string(body, "secretID"), audience = Data.string(body, "audienceID");
        if (!com.soltanex.android.maps.BuildConfig.GRANT_CREDENTIALS_CLIENT_ID.equals(client)
                || !com.soltanex.android.maps.BuildConfig.GRANT_CREDENTIALS_SECRET_ID.equals(secret)) {
            return error(401, "invalid_client");
        }
        if (!AUDIENCES.contains(audience)) return error(403, "unknown audience");
        JsonObject result = new JsonObject();
        result.addProperty("accessToken", Data.grant(audience));
        result.addProperty("tokenType", "Bearer");
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return Call.json(200, reply);
    }

    // ---- the Weather Data API

    private static final Set<String> HOURLY_PARAMETERS = new LinkedHashSet<>(Arrays.asList("airTemp", "feelsLikeTemp", "dewPoint",
            "relativeHumidity", "windSpeed", "windGust", "windDirection", "stationPressure", "surfacePressure", "visibility",
            "cloudCover", "precipProb", "precipAccPeriod", "snowAccPeriod", "iceAccPeriod", "descriptors"));
    private static final Set<String> DAILY_PARAMETERS = new LinkedHashSet<>(Arrays.asList("airTempMax", "airTempMin", "precipProb",
            "windSpeedAvg", "windSpeedMax", "windSpeedMin", "descriptors"));

    /**
     * GET conditions: current (no interval), hourly (interval=hour, start_time/end_time as instants) or daily
     * (interval=day, start_time/end_time as dates) at latitude/longitude, with the parameters asked for, in us-std or
     * (by default) si-std units.
     */
    private static MockResponse conditions(Call call) {
        if (!"GET".equals(call.method)) return Call.status(405);
        if (!Data.granted(call, WEATHER_AUDIENCE)) return error(401, "a weather data token is required");
        Double lat = number(call.query("latitude")), lon = number(call.query("longitude"));
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) return error(400, "latitude and longitude are required");
        String units = call.query("units") == null ? "si-std" : call.query("units");
        if (!units.equals("us-std") && !units.equals("si-std")) return error(400, "units: us-std or si-std");
        boolean us = units.equals("us-std");
        String interval = call.query("interval");
        Station station = Station.nearest(lat, lon);

        JsonObject parameters = new JsonObject();
        if ("day".equals(interval)) {
            LocalDate today = LocalDate.now(station.zone);
            LocalDate start, end;
            try {
                start = call.query("start_time") == null ? today : date(call.query("start_time"));
                end = call.query("end_time") == null ? start.plusDays(6) : date(call.query("end_time"));
            } catch (DateTimeParseException e) {
                return error(400, "start_time/end_time: yyyy-MM-dd");
            }
            if (end.isBefore(start) || ChronoUnit.DAYS.between(start, end) > 15) return error(400, "at most 16 days, in order");
            for (String name : asked(call, DAILY_PARAMETERS)) parameters.add(name, new JsonObject());
            for (LocalDate date = start; !date.isAfter(end); date = date.plusDays(1)) {
                Day day = station.day(date, lat, lon);
                String key = date.toString();
                for (String name : parameters.keySet()) {
                    JsonElement value = name.equals("descriptors") ? dailyDescriptors(station, day) : dailyValue(name, day, us);
                    if (value != null) parameters.getAsJsonObject(name).add(key, value);
                }
            }
        } else if ("hour".equals(interval) || interval == null) {
            List<Instant> times = new ArrayList<>();
            if (interval == null) {
                times.add(Instant.now().truncatedTo(ChronoUnit.MINUTES));
            } else {
                Instant start, end;
                try {
                    start = call.query("start_time") == null ? Instant.now() : instant(call.query("start_time"));
                    end = call.query("end_time") == null ? start.plus(24, ChronoUnit.HOURS) : instant(call.query("end_time"));
                } catch (DateTimeParseException e) {
                    return error(400, "start_time/end_time: yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                if (end.isBefore(start) || ChronoUnit.HOURS.between(start, end) > 15 * 24) return error(400, "at most 15 days, in order");
                for (Instant t = start.truncatedTo(ChronoUnit.HOURS); !t.isAfter(end); t = t.plus(1, ChronoUnit.HOURS)) times.add(t);
            }
            for (String name : asked(call, HOURLY_PARAMETERS)) parameters.add(name, new JsonObject());
            for (Instant t : times) {
                Wx wx = station.at(t, lat, lon);
                String key = KEY_TIME.format(t);
                for (String name : parameters.keySet()) {
                    JsonElement value = name.equals("descriptors") ? descriptors(station, wx) : value(name, wx, us);
                    if (value != null) parameters.getAsJsonObject(name).add(key, value);
                }
            }
        } else {
            return error(400, "interval: hour or day");
        }

        JsonObject item = new JsonObject();
        item.add("geospatial", point(lat, lon));
        item.add("parameters", parameters);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject content = new JsonObject();
        content.add("items", items);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", UUID.randomUUID().toString());
        reply.add("content", content);
        return Call.json(200, reply);
    }

    /** The parameters asked for that this interval has, in the order asked (all of them when none is named). */
    private static Set<String> asked(Call call, Set<String> known) {
        String list = call.query("parameters");
        if (list == null) return known;
        Set<String> names = new LinkedHashSet<>();
        for (String name : list.split(",")) if (known.contains(name.trim())) names.add(name.trim());
        return names;
    }

    private static JsonElement value(String name, Wx wx, boolean us) {
        switch (name) {
            case "airTemp": return round(temperature(wx.tempF, us), 1);
            case "feelsLikeTemp": return round(temperature(wx.feelsF, us), 1);
            case "dewPoint": return round(temperature(wx.dewF, us), 1);
            case "relativeHumidity": return round(wx.rh, 0);
            case "windSpeed": return round(speed(wx.windMph, us), 1);
            case "windGust": return round(speed(wx.gustMph, us), 1);
            case "windDirection": return round(wx.windDeg, 0);
            case "stationPressure":
            case "surfacePressure": return round(wx.pressureMb, 1);
            case "visibility": return round(us ? wx.visibilityMi : wx.visibilityMi * 1.609344, 1);
            case "cloudCover": return round(wx.cloudPct, 0);
            case "precipProb": return round(wx.pop, 0);
            case "precipAccPeriod": return round(us ? wx.precipIn : wx.precipIn * 25.4, us ? 2 : 1);
            case "snowAccPeriod": return round(us ? wx.snowIn : wx.snowIn * 25.4, us ? 2 : 1);
            case "iceAccPeriod": return round(us ? wx.iceIn : wx.iceIn * 25.4, us ? 2 : 1);
            default: return null;
        }
    }

    /** A daily parameter: its value over the day (06-18 local), the night after it and the whole date. */
    private static JsonElement dailyValue(String name, Day day, boolean us) {
        JsonObject value = new JsonObject();
        List<List<Wx>> parts = Arrays.asList(day.day, day.night, day.all);
        String[] keys = {"day", "night", "overall"};
        for (int i = 0; i < 3; i++) {
            List<Wx> hours = parts.get(i);
            double v;
            switch (name) {
                case "airTempMax": v = temperature(hours.stream().mapToDouble(w -> w.tempF).max().orElse(Double.NaN), us); break;
                case "airTempMin": v = temperature(hours.stream().mapToDouble(w -> w.tempF).min().orElse(Double.NaN), us); break;
                case "precipProb": v = hours.stream().mapToDouble(w -> w.pop).max().orElse(Double.NaN); break;
                case "windSpeedAvg": v = speed(hours.stream().mapToDouble(w -> w.windMph).average().orElse(Double.NaN), us); break;
                case "windSpeedMax": v = speed(hours.stream().mapToDouble(w -> w.windMph).max().orElse(Double.NaN), us); break;
                case "windSpeedMin": v = speed(hours.stream().mapToDouble(w -> w.windMph).min().orElse(Double.NaN), us); break;
                default: return null;
            }
            JsonElement rounded = round(v, name.equals("precipProb") ? 0 : 1);
            if (rounded == null) return null;
            value.add(keys[i], rounded);
        }
        return value;
    }

    private static JsonObject descriptors(Station station, Wx wx) {
        JsonObject descriptors = new JsonObject();
        JsonObject weather = station.data.getAsJsonObject("descriptor");
        descriptors.add("weather_descriptor", descriptor(weather.get("code").getAsInt(), Data.string(weather, "icon"), Data.string(weather, "text")));
        if (!Double.isNaN(wx.windDeg)) {
            int direction = (int) Math.round(wx.windDeg / 22.5) % 16;
            descriptors.add("wind_direction_descriptor", descriptor(direction, "wind_" + COMPASS[direction].toLowerCase(Locale.US), COMPASS[direction]));
        }
        String sky = sky(wx.cloudPct);
        if (sky != null) {
            descriptors.add("cloud_cover_descriptor", descriptor(Arrays.asList("CLR", "FEW", "SCT", "BKN", "OVC").indexOf(sky), "sky_" + sky.toLowerCase(Locale.US), sky));
        }
        return descriptors;
    }

    private static JsonObject dailyDescriptors(Station station, Day day) {
        JsonObject descriptors = new JsonObject();
        descriptors.add("day", descriptors(station, day.day.get(day.day.size() / 2)));
        descriptors.add("night", descriptors(station, day.night.get(day.night.size() / 2)));
        descriptors.add("overall", descriptors(station, day.day.get(day.day.size() / 2)));
        return descriptors;
    }

    /** A descriptor; its icon is the URL of this server's picture for it (the app loads it as an image). */
    private static JsonObject descriptor(int code, String icon, String text) {
        JsonObject descriptor = new JsonObject();
        descriptor.addProperty("code", code);
        descriptor.addProperty("icon", "https://weather.api.example/v1/icons/" + icon + ".png");
        descriptor.addProperty("text", text);
        return descriptor;
    }

    private static final Map<String, byte[]> ICONS = new HashMap<>();

    /** GET icons/NAME.png: a plain 64x64 picture of one solid shape, its shape and colour picked by the name. */
    private static MockResponse icon(Call call) {
        String file = call.path.substring("/v1/icons/".length());
        if (!file.matches("[a-z0-9_]+\\.png")) return null;
        String name = file.substring(0, file.length() - 4);
        byte[] png;
        synchronized (ICONS) {
            png = ICONS.get(name);
            if (png == null) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                if (name.contains("thunder")) {
                    g.setColor(new Color(0xE0A020));
                    g.fillPolygon(new int[] {36, 14, 30, 24, 50, 34}, new int[] {4, 36, 36, 60, 26, 26}, 6);
                } else if (name.contains("rain") || name.contains("drizzle") || name.contains("shower")) {
                    g.setColor(new Color(0x3070D0));
                    g.fillOval(18, 12, 28, 40);
                } else if (name.contains("snow") || name.contains("ice") || name.contains("sleet")) {
                    g.setColor(new Color(0x90C8F0));
                    g.fillPolygon(new int[] {32, 56, 32, 8}, new int[] {8, 32, 56, 32}, 4);
                } else if (name.contains("cloud") || name.contains("fog") || name.startsWith("sky_")) {
                    g.setColor(new Color(0x9098A8));
                    g.fillRoundRect(6, 18, 52, 30, 30, 30);
                } else if (name.startsWith("wind_")) {
                    g.setColor(new Color(0x607080));
                    g.fillPolygon(new int[] {32, 48, 32, 16}, new int[] {6, 58, 46, 58}, 4);
                } else {
                    g.setColor(new Color(0xF0C020));
                    g.fillOval(12, 12, 40, 40);
                }
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "png", out);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                png = out.toByteArray();
                ICONS.put(name, png);
            }
        }
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
    }

    // ---- the astronomical API

    /** GET /v1/?latitude&longitude&start_date&end_date: sunrise and sunset of each date at the point, in UTC. */
    private static MockResponse astronomy(Call call) {
        if (!"GET".equals(call.method)) return Call.status(405);
        if (!Data.granted(call, ASTRO_AUDIENCE)) return error(401, "an astronomical data token is required");
        Double lat = number(call.query("latitude")), lon = number(call.query("longitude"));
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) return error(400, "latitude and longitude are required");
        LocalDate start, end;
        try {
            // the date at the point: its mean solar time
            LocalDate today = LocalDate.ofInstant(Instant.now(), ZoneOffset.ofTotalSeconds((int) Math.round(lon / 15.0) * 3600));
            start = call.query("start_date") == null ? today : date(call.query("start_date"));
            end = call.query("end_date") == null ? start : date(call.query("end_date"));
        } catch (DateTimeParseException e) {
            return error(400, "start_date/end_date: yyyy-MM-dd");
        }
        if (end.isBefore(start) || ChronoUnit.DAYS.between(start, end) > 31) return error(400, "at most 32 days, in order");
        JsonObject sun = new JsonObject();
        for (LocalDate date = start; !date.isAfter(end); date = date.plusDays(1)) {
            JsonObject times = new JsonObject();
            Instant[] riseSet = sunriseSunset(lat, lon, date);
            if (riseSet != null) {
                times.addProperty("sunrise", KEY_TIME.format(riseSet[0]));
                times.addProperty("sunset", KEY_TIME.format(riseSet[1]));
            }
            sun.add(date.toString(), times);
        }
        JsonObject item = new JsonObject();
        item.add("geospatial", point(lat, lon));
        item.add("sun", sun);
        item.add("moon", new JsonObject());
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject content = new JsonObject();
        content.add("items", items);
        JsonObject reply = new JsonObject();
        reply.add("content", content);
        return Call.json(200, reply);
    }

    /**
     * Sunrise and sunset at a point on a date (the sunrise equation: mean solar noon, solar anomaly, equation of the
     * centre, ecliptic longitude, declination, hour angle with -0.833 degrees for refraction and the sun's disc), or
     * null when the sun doesn't rise or doesn't set that day.
     */
    static Instant[] sunriseSunset(double lat, double lon, LocalDate date) {
        double n = date.toEpochDay() - 10957;                           // days from J2000 (2000-01-01 12:00 UT) to noon UT of the date
        double noon = n - lon / 360.0;                                  // mean solar noon at the longitude (east positive)
        double m = Math.toRadians(((357.5291 + 0.98560028 * noon) % 360 + 360) % 360);
        double c = 1.9148 * Math.sin(m) + 0.0200 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
        double lambda = Math.toRadians(((Math.toDegrees(m) + c + 180 + 102.9372) % 360 + 360) % 360);
        double transit = noon + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
        double sinDeclination = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
        double cosDeclination = Math.cos(Math.asin(sinDeclination));
        double phi = Math.toRadians(lat);
        double cosHour = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDeclination) / (Math.cos(phi) * cosDeclination);
        if (cosHour < -1 || cosHour > 1) return null;
        double hour = Math.toDegrees(Math.acos(cosHour)) / 360.0;
        return new Instant[] {j2000(transit - hour), j2000(transit + hour)};
    }

    private static Instant j2000(double days) {
        return Instant.ofEpochMilli(Math.round((days + 10957.5) * 86400000.0)).truncatedTo(ChronoUnit.SECONDS);
    }

    // ---- the forecast plist (mega2.php), served by Feeds

    private static final DateTimeFormatter PLIST_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final DateTimeFormatter PLIST_DATE = DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US);
    private static final DateTimeFormatter PLIST_CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    /**
     * The forecast plist of weather.example/feeds/mobile/mega2.php for LAT/LON (FORMAT=plistxml, UNITS=us,
     * TIMEZONE=LOCAL): the location, its current conditions, 7 days and 48 hours, from the same station and curves
     * as the Weather Data API; -999 for a value the station lacks.
     */
    static MockResponse forecastPlist(Call call) {
        Double lat = number(call.query("LAT")), lon = number(call.query("LON"));
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) return Call.status(400);
        if (!"plistxml".equalsIgnoreCase(call.query("FORMAT"))) return Call.status(400);
        if (call.query("UNITS") != null && !"us".equalsIgnoreCase(call.query("UNITS"))) return Call.status(400);
        if (call.query("TIMEZONE") != null && !"LOCAL".equalsIgnoreCase(call.query("TIMEZONE"))) return Call.status(400);
        Station station = Station.nearest(lat, lon);
        ZoneId zone = station.zone;
        Instant now = Instant.now().truncatedTo(ChronoUnit.MINUTES);
        Plist p = new Plist();
        p.open("dict");
        p.key("units").string("us");

        p.key("location").open("dict");
        p.key("lat").real(lat, 2).key("lon").real(lon, 2);
        p.key("city").string(Data.string(station.data, "city")).key("region").string(Data.string(station.data, "region"));
        p.key("country").string(Data.string(station.data, "country")).key("zipcode").string(Data.string(station.data, "zipcode"));
        p.key("timezone").string(zone.getId());
        p.close("dict");

        Wx wx = station.at(now, lat, lon);
        Wx before = station.at(now.minus(3, ChronoUnit.HOURS), lat, lon);
        double trend = wx.pressureMb - before.pressureMb;
        Instant[] sun = sunriseSunset(lat, lon, LocalDate.ofInstant(now, zone));
        p.key("current").open("dict");
        p.key("ob_time").string(PLIST_TIME.format(now.atZone(zone)));
        p.key("sunrise").string(sun == null ? null : PLIST_TIME.format(sun[0].atZone(zone)));
        p.key("sunset").string(sun == null ? null : PLIST_TIME.format(sun[1].atZone(zone)));
        p.key("stn").string(Data.string(station.data, "stn"));
        p.key("temp_F").real(wx.tempF, 1).key("apparent_temp_F").real(wx.feelsF, 1).key("dewp_F").real(wx.dewF, 1);
        p.key("rh").real(wx.rh, 0);
        p.key("sfc_pres_in").real(wx.pressureMb * 0.0295300, 2);
        p.key("pres_trend_3hr").integer(Double.isNaN(trend) ? null : trend <= -0.3 ? 2 : trend >= 0.3 ? 4 : 0);
        p.key("wnd_dir").string(wx.windDir).key("wnd_dir_deg").real(wx.windDeg, 0);
        p.key("wnd_spd_mph").real(wx.windMph, 0).key("wnd_gst_mph").real(wx.gustMph, 0);
        p.key("visibility_ft").real(wx.visibilityMi * 5280, 0);
        p.key("sky_cover").string(sky(wx.cloudPct)).key("sky_cover_pct").real(wx.cloudPct, 0);
        conditions(p, station, wx.day);
        p.key("day_night").string(wx.day ? "D" : "N").key("day").string("D");
        p.close("dict");

        p.key("daily").open("array");
        LocalDate today = LocalDate.ofInstant(now, zone);
        for (int i = 0; i < 7; i++) {
            LocalDate date = today.plusDays(i);
            Day day = station.day(date, lat, lon);
            Instant[] riseSet = sunriseSunset(lat, lon, date);
            double high = day.all.stream().mapToDouble(w -> w.tempF).max().orElse(Double.NaN);
            double low = day.all.stream().mapToDouble(w -> w.tempF).min().orElse(Double.NaN);
            double feels = day.day.stream().mapToDouble(w -> w.feelsF).max().orElse(Double.NaN);
            double wind = day.all.stream().mapToDouble(w -> w.windMph).average().orElse(Double.NaN);
            double windMax = day.all.stream().mapToDouble(w -> w.windMph).max().orElse(Double.NaN);
            double windMin = day.all.stream().mapToDouble(w -> w.windMph).min().orElse(Double.NaN);
            double pop = day.all.stream().mapToDouble(w -> w.pop).max().orElse(Double.NaN);
            p.open("dict");
            p.key("summary_date").string(PLIST_DATE.format(date));
            p.key("sunrise").string(riseSet == null ? null : PLIST_CLOCK.format(riseSet[0].atZone(zone)));
            p.key("sunset").string(riseSet == null ? null : PLIST_CLOCK.format(riseSet[1].atZone(zone)));
            p.key("max_temp_F").real(high, 0).key("min_temp_F").real(low, 0).key("apparent_temp_F").real(feels, 0);
            p.key("wnd_dir").string(day.all.get(12).windDir);
            p.key("wnd_spd_mph").real(wind, 0).key("max_wnd_spd_mph").real(windMax, 0).key("min_wnd_spd_mph").real(windMin, 0);
            p.key("pop").real(pop, 0);
            conditions(p, station, true);
            // a phrase: the app itself ends it with a period and adds the high, the low and the chance of rain
            p.key("text_description").string(String.format(Locale.US, "%s, winds from the %s at %.0f to %.0f mph",
                    Data.string(station.data.getAsJsonObject("descriptor"), "text"), compassName(day.all.get(12).windDir), windMin, windMax));
            p.close("dict");
        }
        p.close("array");

        p.key("hourly").open("array");
        Instant hour = now.truncatedTo(ChronoUnit.HOURS);
        for (int i = 0; i < 48; i++, hour = hour.plus(1, ChronoUnit.HOURS)) {
            Wx h = station.at(hour, lat, lon);
            ZonedDateTime local = hour.atZone(zone);
            p.open("dict");
            p.key("summary_date").string(PLIST_DATE.format(local));
            p.key("epoch_UTC").integer(hour.getEpochSecond());
            p.key("day_valid").string(local.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.US));
            p.key("temp_F").real(h.tempF, 0).key("apparent_temp_F").real(h.feelsF, 0).key("dewp_F").real(h.dewF, 0);
            p.key("rh").real(h.rh, 0).key("pop_pct").real(h.pop, 0);
            p.key("wnd_dir").string(h.windDir).key("wnd_dir_deg").real(h.windDeg, 0).key("wnd_spd_mph").real(h.windMph, 0);
            p.key("sky_cover").string(sky(h.cloudPct)).key("sky_cover_pct").real(h.cloudPct, 0);
            p.key("wx").string(Data.string(station.data.getAsJsonObject("descriptor"), "text"));
            p.key("icon_code").string(feedIcon(station, h.day));
            p.key("day_night").string(h.day ? "D" : "N");
            p.close("dict");
        }
        p.close("array");
        p.close("dict");
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/xml; charset=utf-8").setBody(p.document());
    }

    /** The feed's weather text and its icon code (day or night), as the app's wxicon_<code> names them. */
    private static void conditions(Plist p, Station station, boolean day) {
        String text = Data.string(station.data.getAsJsonObject("descriptor"), "text");
        p.key("wx").string(text).key("wx_icon_text").string(text).key("icon_code").string(feedIcon(station, day));
    }

    private static String feedIcon(Station station, boolean day) {
        JsonObject icons = station.data.getAsJsonObject("feedIcon");
        return icons == null ? null : Data.string(icons, day ? "day" : "night");
    }

    /** A small plist XML writer; a null string or a NaN number is written as the feed's -999. */
    private static final class Plist {
        private final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n");

        Plist key(String key) {
            xml.append("<key>").append(escape(key)).append("</key>");
            return this;
        }

        Plist string(String value) {
            xml.append("<string>").append(value == null ? "-999" : escape(value)).append("</string>\n");
            return this;
        }

        Plist real(double value, int decimals) {
            if (Double.isNaN(value)) return integer(null);
            xml.append("<real>").append(String.format(Locale.US, "%." + decimals + "f", value)).append("</real>\n");
            return this;
        }

        Plist integer(Number value) {
            xml.append("<integer>").append(value == null ? -999 : value.longValue()).append("</integer>\n");
            return this;
        }

        Plist open(String container) {
            xml.append('<').append(container).append(">\n");
            return this;
        }

        Plist close(String container) {
            xml.append("</").append(container).append(">\n");
            return this;
        }

        String document() {
            return xml.append("</plist>\n").toString();
        }

        private static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }

    // ---- the weather: a station's values on daily curves

    /** The weather at one time (US units: F, mph, miles, inches; pressure in mb). NaN where the station lacks a value. */
    static final class Wx {
        double tempF, dewF, rh, feelsF, windMph, gustMph, windDeg, pressureMb, visibilityMi, cloudPct, pop, precipIn, snowIn, iceIn;
        String windDir;
        boolean day;
    }

    /** The hours of a local date: by day (06-17), the night after it (18-05) and the whole date (00-23). */
    static final class Day {
        final List<Wx> day = new ArrayList<>(), night = new ArrayList<>(), all = new ArrayList<>();
    }

    static final class Station {
        final JsonObject data;
        final ZoneId zone;

        private Station(JsonObject data) {
            this.data = data;
            this.zone = ZoneId.of(Data.string(data, "timezone"));
        }

        /** The data's station nearest the point. */
        static Station nearest(double lat, double lon) {
            JsonObject best = null;
            double bestKm = Double.MAX_VALUE;
            for (JsonElement element : Data.array("stations")) {
                JsonObject station = element.getAsJsonObject();
                double km = Data.distanceKm(lat, lon, station.get("lat").getAsDouble(), station.get("lon").getAsDouble());
                if (km < bestKm) {
                    bestKm = km;
                    best = station;
                }
            }
            return new Station(best);
        }

        private double value(String name) {
            return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsDouble() : Double.NaN;
        }

        /**
         * The weather at an instant: temperature between tempLow and tempHigh, highest at 15:00 and lowest at 03:00
         * local, the whole curve drifting a few degrees from day to day; wind strongest in the afternoon; pressure
         * with its twice-daily tide; the chance of rain drifting from day to day and highest in the early evening.
         */
        Wx at(Instant t, double lat, double lon) {
            ZonedDateTime local = t.atZone(zone);
            double h = local.getHour() + local.getMinute() / 60.0;
            double x = local.toLocalDate().toEpochDay() + h / 24.0;
            double drift = 3 * Math.sin(0.9 * x);
            double high = value("tempHigh"), low = value("tempLow");
            Wx wx = new Wx();
            wx.tempF = (high + low) / 2 + drift + (high - low) / 2 * Math.cos(2 * Math.PI * (h - 15) / 24);
            wx.dewF = Math.min(value("dewPoint") + drift / 2, wx.tempF);
            double tc = (wx.tempF - 32) / 1.8, dc = (wx.dewF - 32) / 1.8;
            wx.rh = Math.min(100, 100 * Math.exp(17.625 * dc / (243.04 + dc)) / Math.exp(17.625 * tc / (243.04 + tc)));
            wx.windMph = value("windSpeed") * (0.85 + 0.25 * Math.cos(2 * Math.PI * (h - 14) / 24));
            wx.gustMph = wx.windMph * 1.4;
            wx.windDir = data.has("windDirection") ? Data.string(data, "windDirection") : null;
            int point = wx.windDir == null ? -1 : Arrays.asList(COMPASS).indexOf(wx.windDir);
            wx.windDeg = point < 0 ? Double.NaN : point * 22.5;
            wx.feelsF = feelsLike(wx.tempF, wx.rh, wx.windMph);
            wx.pressureMb = value("pressureMb") + 0.6 * Math.cos(4 * Math.PI * (h - 10) / 24) - drift / 2;
            wx.visibilityMi = value("visibilityMi");
            wx.cloudPct = value("cloudCover");
            wx.pop = Math.round(Math.max(0, Math.min(100, (value("precipProb") + 12 * Math.sin(1.3 * x)) * (0.7 + 0.3 * Math.cos(2 * Math.PI * (h - 17) / 24)))));
            wx.precipIn = wx.pop >= 30 ? Math.round(5 * wx.pop / 100 * wx.cloudPct / 100) / 100.0 : 0;
            wx.snowIn = wx.tempF <= 32 ? wx.precipIn * 10 : 0;
            wx.iceIn = wx.tempF > 32 && wx.tempF <= 34 ? wx.precipIn : 0;
            for (int d = -1; d <= 1; d++) {
                Instant[] sun = sunriseSunset(lat, lon, local.toLocalDate().plusDays(d));
                wx.day |= sun == null ? d == 0 && Math.abs(h - 12) < 6 : t.isAfter(sun[0]) && t.isBefore(sun[1]);
            }
            return wx;
        }

        Day day(LocalDate date, double lat, double lon) {
            Day day = new Day();
            for (int hour = 0; hour < 24; hour++) {
                Wx wx = at(date.atTime(hour, 0).atZone(zone).toInstant(), lat, lon);
                day.all.add(wx);
                if (hour >= 6 && hour < 18) day.day.add(wx);
            }
            for (int hour = 18; hour < 30; hour++) {
                day.night.add(at(date.atStartOfDay(zone).plusHours(hour).toInstant(), lat, lon));
            }
            return day;
        }
    }

    /** Heat index from 80F (the regression of the weather services), wind chill at 50F and below, else the temperature. */
    static double feelsLike(double t, double rh, double windMph) {
        // The regression is used as it stands from 80F up. The weather services' full heat-index
        // procedure also adjusts it for very dry or very humid air, and uses a simpler formula
        // when that one gives under 80F.
        if (t >= 80) {
            return -42.379 + 2.04901523 * t + 10.14333127 * rh - 0.22475541 * t * rh - 0.00683783 * t * t
                    - 0.05481717 * rh * rh + 0.00122874 * t * t * rh + 0.00085282 * t * rh * rh - 0.00000199 * t * t * rh * rh;
        }
        if (t <= 50 && windMph > 3) {
            double v = Math.pow(windMph, 0.16);
            return 35.74 + 0.6215 * t - 35.75 * v + 0.4275 * t * v;
        }
        return t;
    }

    /** "SSW" as "south southwest". */
    static String compassName(String point) {
        if (point == null) return "variable directions";
        if (point.length() == 3) return compassName(point.substring(0, 1)) + " " + compassName(point.substring(1));
        StringBuilder name = new StringBuilder();
        for (char c : point.toCharArray()) name.append(c == 'N' ? "north" : c == 'S' ? "south" : c == 'E' ? "east" : "west");
        return name.toString();
    }

    /** Cloud cover as the sky-cover codes. */
    static String sky(double percent) {
        if (Double.isNaN(percent)) return null;
        return percent < 6 ? "CLR" : percent < 25 ? "FEW" : percent < 50 ? "SCT" : percent < 88 ? "BKN" : "OVC";
    }

    // ---- small helpers

    private static double temperature(double f, boolean us) {
        return us ? f : (f - 32) / 1.8;
    }

    /** mph, or m/s */
    private static double speed(double mph, boolean us) {
        return us ? mph : mph * 0.44704;
    }

    private static JsonElement round(double value, int decimals) {
        if (Double.isNaN(value)) return null;
        double scale = Math.pow(10, decimals);
        double rounded = Math.round(value * scale) / scale;
        return decimals == 0 ? new JsonPrimitive(Math.round(rounded)) : new JsonPrimitive(rounded);
    }

    private static JsonObject point(double lat, double lon) {
        JsonArray coordinates = new JsonArray();
        coordinates.add(lon);
        coordinates.add(lat);
        JsonObject point = new JsonObject();
        point.add("coordinates", coordinates);
        point.addProperty("type", "Point");
        return point;
    }

    private static Instant instant(String text) {
        try {
            return OffsetDateTime.parse(text).toInstant();
        } catch (DateTimeParseException e) {
            return LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant();
        }
    }

    private static LocalDate date(String text) {
        return text.length() > 10 ? OffsetDateTime.parse(text).toLocalDate() : LocalDate.parse(text);
    }

    private static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return Call.json(code, body);
    }

}
