// Stand-in for the hourly threats servers (no auth): forecast-api.example/commander-forecast/asset/{id} (an
// asset's forecast settings: names, place type, units, time zone) and threats-api.example/asset/{id}/hourly-threats
// (its threat series: a value and a threshold level 0/1/2 for every column of the app's
// src/main/assets/json/ThreatVariables.json, aggregated over the hours asked for, from the asset's current local
// hour to the end of its seventh local day). The values are computed for the asset's place from the nearest
// station of the data's "stations" (the values the weather API gives: °F, mph, miles) with a daily curve in the
// asset's local time; they are sent in SI units (°C, mm, m/s, m, %), which the app turns into the asset's units.
// The levels come from the limits of the data's "threats" (warn/alert; an alert below its warn is a lower limit).
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.mockwebserver.MockResponse;

final class HourlyThreats implements StandIns.Server {
    private static final Pattern ASSET = Pattern.compile("/commander-forecast/asset/(\\d+)/?");
    private static final Pattern THREATS = Pattern.compile("/asset/(\\d+)/hourly-threats/?");
    private static final Pattern AGGREGATION = Pattern.compile("(1|2|3|6|12|24)h");
    private static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static List<String> columns;

    @Override
    public MockResponse serve(Call call) {
        if (!"GET".equals(call.method)) return null;
        Matcher m;
        if (call.host.equals("forecast-api.example") && (m = ASSET.matcher(call.path)).matches()) return asset(m.group(1));
        if (call.host.equals("threats-api.example") && (m = THREATS.matcher(call.path)).matches()) return threats(call, m.group(1));
        return null;
    }

    private static MockResponse asset(String id) {
        JsonObject asset = Data.find("assets", "id", id);
        if (asset == null) return error(404, "asset " + id + " not found");
        JsonObject reply = new JsonObject();
        reply.add("asset_id", asset.get("id"));
        for (String key : new String[] {"display_name", "slug", "location_type", "unit_measurement", "timezone"}) {
            reply.add(key, asset.get(key));
        }
        return Call.json(200, reply);
    }

    private static MockResponse threats(Call call, String id) {
        JsonObject asset = Data.find("assets", "id", id);
        if (asset == null) return error(404, "asset " + id + " not found");
        Matcher aggregation = AGGREGATION.matcher(String.valueOf(call.query("aggregation")));
        if (!aggregation.matches()) return error(400, "aggregation must be one of 1h, 2h, 3h, 6h, 12h, 24h");
        double utcOffset;
        try {
            utcOffset = Double.parseDouble(call.query("utcOffset"));
        } catch (RuntimeException e) {
            return error(400, "utcOffset (hours) is required");
        }
        if (Double.isNaN(utcOffset) || Math.abs(utcOffset) > 14) return error(400, "utcOffset out of range");
        int hours = Integer.parseInt(aggregation.group(1));
        long offset = Math.round(utcOffset * HOUR);
        JsonObject threats = Data.get().getAsJsonObject("threats");
        JsonObject limits = threats.getAsJsonObject("limits");
        List<String> columns = columns();
        double[] place = place(asset.getAsJsonObject("geom"));
        JsonObject station = WeatherApi.Station.nearest(place[0], place[1]).data;
        boolean marine = "marine".equals(asset.getAsJsonObject("location_type").get("slug").getAsString());

        // rows from the asset's current local hour to the end of its last local day, one per [hours] hours
        long now = System.currentTimeMillis();
        long start = Math.floorDiv(now + offset, HOUR) * HOUR - offset;
        long today = Math.floorDiv(now + offset, DAY);
        long end = (today + threats.get("days").getAsInt()) * DAY - offset;
        JsonArray valuePoints = new JsonArray(), levelPoints = new JsonArray();
        for (long row = start; row < end; row += hours * HOUR) {
            List<double[]> hourly = new ArrayList<>();
            for (int h = 0; h < hours; h++) {
                long time = row + h * HOUR;
                hourly.add(hour(station, (double) Math.floorMod(time + offset, DAY) / HOUR,
                        (int) (Math.floorDiv(time + offset, DAY) - today), marine, columns));
            }
            JsonArray values = new JsonArray(), levels = new JsonArray();
            values.add(row);
            levels.add(row);
            for (int c = 1; c < columns.size(); c++) {
                String column = columns.get(c);
                double value = aggregate(column, hourly, c);
                values.add(Double.isNaN(value) ? null : (Number) (Math.round(value * 100) / 100.0));
                // a window's level is that of its worst hour
                Integer level = null;
                JsonObject limit = limits.getAsJsonObject(column);
                for (double[] oneHour : hourly) {
                    if (limit == null || Double.isNaN(oneHour[c])) continue;
                    int l = level(oneHour[c], limit.get("warn").getAsDouble(), limit.get("alert").getAsDouble());
                    level = level == null ? l : Math.max(level, l);
                }
                levels.add(level);
            }
            valuePoints.add(values);
            levelPoints.add(levels);
        }

        // the latest model run that has come in
        long runEvery = threats.get("runEveryHours").getAsLong() * HOUR, delay = threats.get("runDelayMinutes").getAsLong() * 60_000L;
        long init = Math.floorDiv(now - delay, runEvery) * runEvery;
        String model = threats.get("model").getAsString();
        JsonObject forecast = new JsonObject();
        forecast.addProperty("id", model + "-" + DateTimeFormatter.ofPattern("yyyyMMddHH").withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(init)));
        forecast.addProperty("initTime", Data.iso(Instant.ofEpochMilli(init)));
        forecast.addProperty("expirationTime", Data.iso(Instant.ofEpochMilli(init + runEvery + delay)));
        forecast.addProperty("model", model);
        JsonArray names = new JsonArray();
        columns.forEach(names::add);
        JsonObject reply = new JsonObject();
        reply.add("id", asset.get("id"));
        reply.add("forecast", forecast);
        reply.addProperty("lastUpdated", init + delay);
        reply.add("valueSeries", series(names, valuePoints));
        reply.add("thresholdSeries", series(names, levelPoints));
        return Call.json(200, reply);
    }

    /** "time" and the variables of the app's ThreatVariables.json, in its order. */
    private static synchronized List<String> columns() {
        if (columns == null) {
            try (Reader in = new FileReader("src/main/assets/json/ThreatVariables.json", StandardCharsets.UTF_8)) {
                List<String> names = new ArrayList<>();
                names.add("time");
                names.addAll(JsonParser.parseReader(in).getAsJsonObject().keySet());
                columns = names;
            } catch (Exception e) {
                throw new IllegalStateException("ThreatVariables.json", e);
            }
        }
        return columns;
    }

    /** A point's [lat, lon], or a polygon's mean corner. */
    private static double[] place(JsonObject geom) {
        JsonArray coordinates = geom.getAsJsonArray("coordinates");
        if ("Point".equals(geom.get("type").getAsString())) {
            return new double[] {coordinates.get(1).getAsDouble(), coordinates.get(0).getAsDouble()};
        }
        JsonArray ring = coordinates.get(0).getAsJsonArray();
        double lat = 0, lon = 0;
        int corners = ring.size() - 1;
        for (int i = 0; i < corners; i++) {
            lon += ring.get(i).getAsJsonArray().get(0).getAsDouble() / corners;
            lat += ring.get(i).getAsJsonArray().get(1).getAsDouble() / corners;
        }
        return new double[] {lat, lon};
    }

    /**
     * One hour's values (SI units, NaN for none) in column order, at local hour [h] of the [day]th day after
     * today: the station's values are today's, later days drift a little from them.
     */
    private static double[] hour(JsonObject station, double h, int day, boolean marine, List<String> columns) {
        double shift = 3 * Math.sin(day * 1.9);
        double curve = Math.cos(2 * Math.PI * (h - 15) / 24);
        double high = station.get("tempHigh").getAsDouble() + shift, low = station.get("tempLow").getAsDouble() + shift;
        double tempF = (high + low) / 2 + (high - low) / 2 * curve;
        double dewF = Math.min(station.get("dewPoint").getAsDouble() + shift / 2, tempF);
        double windMph = station.get("windSpeed").getAsDouble() * (0.85 + 0.25 * curve);
        double pop = Math.min(100, station.get("precipProb").getAsDouble() * (1 - 0.35 * Math.pow(Math.sin(day * 1.3), 2))
                * (0.55 + 0.45 * Math.cos(2 * Math.PI * (h - 17) / 24)));
        boolean thunder = station.getAsJsonObject("descriptor").get("icon").getAsString().contains("thunder");
        double storms = pop * (thunder ? 0.8 : 0.3);
        double precip = Math.pow(pop / 100, 2) * (thunder ? 6 : 2);
        double temp = (tempF - 32) / 1.8, dew = (dewF - 32) / 1.8, wind = windMph * 0.44704;
        double humidity = 100 * vapour(dew) / vapour(temp);
        // This is the NWS Rothfusz regression, used alone whenever the air is at least 80 °F. The
        // NWS procedure instead uses it only when a simpler first estimate of the heat index
        // reaches 80 °F, and it adjusts the result for very low and very high humidity, so some
        // values here differ from NWS heat indices.
        double heatIndex = tempF < 80 ? tempF : -42.379 + 2.04901523 * tempF + 10.14333127 * humidity
                - 0.22475541 * tempF * humidity - 0.00683783 * tempF * tempF - 0.05481717 * humidity * humidity
                + 0.00122874 * tempF * tempF * humidity + 0.00085282 * tempF * humidity * humidity
                - 0.00000199 * tempF * tempF * humidity * humidity;
        double windChill = tempF > 50 || windMph <= 3 ? tempF
                : 35.74 + 0.6215 * tempF - 35.75 * Math.pow(windMph, 0.16) + 0.4275 * tempF * Math.pow(windMph, 0.16);
        double direction = (compass(station.get("windDirection").getAsString()) + 10 * curve + 360) % 360;
        double windWave = 0.0248 * wind * wind, swell = 0.8 + 0.2 * Math.sin(day), significant = Math.hypot(windWave, swell);

        double[] values = new double[columns.size()];
        for (int c = 1; c < columns.size(); c++) {
            switch (columns.get(c)) {
                case "1hr-temperature": values[c] = temp; break;
                case "1hr-visibility": values[c] = station.get("visibilityMi").getAsDouble() * 1609.344 * (1 - 0.5 * pop / 100); break;
                case "1hr-precipitation": values[c] = precip; break;
                case "1hr-thunderstorm-probability": values[c] = storms; break;
                case "1hr-pop": values[c] = pop; break;
                case "1hr-severe-parameter": values[c] = storms * (thunder ? 4 : 1.5); break;
                case "1hr-wind-speed": values[c] = wind; break;
                case "1hr-wind-gust": values[c] = wind * 1.45; break;
                case "1hr-wind-direction": values[c] = direction; break;
                case "1hr-50m-wind-speed": values[c] = wind * 1.25; break;
                case "1hr-50m-wind-gust": values[c] = wind * 1.45 * 1.15; break;
                case "1hr-80m-wind-speed": values[c] = wind * 1.35; break;
                case "1hr-80m-wind-gust": values[c] = wind * 1.45 * 1.2; break;
                case "1hr-wave-height": values[c] = marine ? 0.64 * significant : Double.NaN; break;
                case "1hr-wind-wave-height": values[c] = marine ? windWave : Double.NaN; break;
                case "1hr-wind-wave-direction": values[c] = marine ? direction : Double.NaN; break;
                case "1hr-significant-wave": values[c] = marine ? significant : Double.NaN; break;
                case "1hr-swell-direction": values[c] = marine ? (direction + 40) % 360 : Double.NaN; break;
                case "1hr-swell-period": values[c] = marine ? 8 + 2 * Math.sin(day) : Double.NaN; break;
                case "1hr-swell-height": values[c] = marine ? swell : Double.NaN; break;
                case "1hr-wind-chill": values[c] = (windChill - 32) / 1.8; break;
                case "1hr-heat-index": values[c] = (heatIndex - 32) / 1.8; break;
                case "1hr-snow": values[c] = temp <= 0 ? precip * 10 : 0; break;
                case "1hr-ice-accumulation": values[c] = temp <= 0 && temp > -3 ? precip * 0.5 : 0; break;
                case "1hr-dewpoint-temperature": values[c] = dew; break;
                case "1hr-wet-bulb-globe-temperature": values[c] = 0.567 * temp + 0.393 * vapour(dew) + 3.94; break;
                case "1hr-relative-humidity": values[c] = humidity; break;
                default: values[c] = Double.NaN;
            }
        }
        return values;
    }

    /** Saturation vapour pressure (hPa) at a temperature (°C). */
    private static double vapour(double celsius) {
        return 6.112 * Math.exp(17.62 * celsius / (243.12 + celsius));
    }

    private static double compass(String point) {
        for (int i = 0; i < COMPASS.length; i++) if (COMPASS[i].equals(point)) return i * 22.5;
        return 0;
    }

    /** A column over a window's hours, as its name says: amounts add up, directions average, visibility and wind chill take their lowest, the rest their highest. */
    private static double aggregate(String column, List<double[]> hourly, int c) {
        double sum = 0, x = 0, y = 0, min = Double.NaN, max = Double.NaN;
        for (double[] values : hourly) {
            double v = values[c];
            if (Double.isNaN(v)) return Double.NaN;
            sum += v;
            x += Math.cos(Math.toRadians(v));
            y += Math.sin(Math.toRadians(v));
            min = Double.isNaN(min) ? v : Math.min(min, v);
            max = Double.isNaN(max) ? v : Math.max(max, v);
        }
        if (column.endsWith("precipitation") || column.endsWith("snow") || column.endsWith("accumulation")) return sum;
        if (column.endsWith("direction")) return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        if (column.endsWith("visibility") || column.endsWith("chill")) return min;
        return max;
    }

    /** 0 good, 1 warn, 2 alert; a limit is a lower one when the alert is below the warn. */
    private static int level(double value, double warn, double alert) {
        if (alert >= warn) return value >= alert ? 2 : value >= warn ? 1 : 0;
        return value <= alert ? 2 : value <= warn ? 1 : 0;
    }

    private static JsonObject series(JsonArray columns, JsonArray points) {
        JsonObject series = new JsonObject();
        series.add("columns", columns);
        series.add("points", points);
        return series;
    }

    private static MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return Call.json(code, body);
    }
}
