// Stand-in for the push server (mobileapistaging.vendor.example over plain http, which the app switches to, and
// mobile.api.vendor.example over https), under /v3/apps/com.valteno.android.weatherops/: devices and their FCM
// tokens, alert types, personal locations, shared locations (the company's alertable locations), lightning rings
// (ranged locations), legacy lightning alerts, and the active events of all these, computed from the data's
// alerts (the unexpired ones whose area holds the place) and strikes (recent ones within a ring). Every call needs
// "Authorization: Basic <Config.PUSH_API_KEY>" (401 otherwise). State is kept in memory, per host.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valteno.android.weatherops.application.Config;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.mockwebserver.MockResponse;

final class PushApi implements StandIns.Server {
    private static final String APP = "/v3/apps/com.valteno.android.weatherops/";
    private static final DateTimeFormatter MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** One device: its fields as last sent, and what it registered. */
    private static final class Device {
        final String id = UUID.randomUUID().toString();
        JsonObject fields = new JsonObject();
        final Set<String> types = new LinkedHashSet<>();
        final Map<String, JsonObject> locations = new LinkedHashMap<>();
        /** alertable location id -> shared location {id, name} */
        final Map<Integer, JsonObject> shared = new LinkedHashMap<>();
        /** ranged location id -> {id, name, radius (km), allClearTimeout, location, locationID, eventTypes} */
        final Map<Integer, JsonObject> ranged = new LinkedHashMap<>();
        final Set<String> rangedTypes = new LinkedHashSet<>();
        /** legacy lightning alerts {radius (km), allClearTimeout}, or null when off */
        JsonObject lightning;
    }

    /** The state of one host. */
    private static final class State {
        final Map<String, Device> devices = new LinkedHashMap<>();
        int nextId = 1001;
    }

    private final Map<String, State> states = new HashMap<>();

    @Override
    public synchronized MockResponse serve(Call call) throws Exception {
        if (!call.path.startsWith(APP)) return null;
        String key = Config.INSTANCE.getPUSH_API_KEY();
        if (key == null || !("Basic " + key).equals(call.header("Authorization"))) return Call.status(401);
        State state = states.computeIfAbsent(call.host, host -> new State());
        String[] s = call.path.substring(APP.length()).split("/");
        for (int i = 0; i < s.length; i++) s[i] = URLDecoder.decode(s[i], StandardCharsets.UTF_8);
        String m = call.method;

        if (s.length == 2 && s[0].equals("tokens") && m.equals("GET")) {
            for (Device device : state.devices.values()) {
                if (s[1].equals(Data.string(device.fields, "token"))) return ok(object("deviceID", device.id));
            }
            return Call.status(404);
        }
        if (!s[0].equals("devices")) return null;
        if (s.length == 1) {
            if (!m.equals("POST")) return Call.status(405);
            Device device = new Device();
            device.fields = fields(call.json());
            state.devices.put(device.id, device);
            return ok(deviceJson(device));
        }
        Device device = state.devices.get(s[1]);
        // a device this server doesn't know has nothing left to migrate: 410 Gone, which the app takes as done
        if (device == null) return s.length == 3 && s[2].equals("migrate") ? Call.status(410) : Call.status(404);
        if (s.length == 2) {
            if (!m.equals("PUT")) return Call.status(405);
            device.fields = fields(call.json());
            return ok(deviceJson(device));
        }
        String part = s[2];
        int rest = s.length - 3;
        switch (part) {
            case "migrate":
                // a device of this server is on version 3 already: the migration is done at once
                return m.equals("PUT") && rest == 0 ? ok(new JsonObject()) : Call.status(405);
            case "types":
                return rest <= 1 ? types(call, device, rest == 1 ? s[3] : null) : null;
            case "locations":
                if (rest == 0) return locations(call, state, device);
                if (rest == 1) return location(call, device, s[3]);
                if (rest > 3 || !s[4].equals("ranged_locations")) return null;
                return rangedLocations(call, state, device, s[3], rest == 3 ? s[5] : null);
            case "ranged_locations":
                if (rest != 0 || !m.equals("GET")) return Call.status(405);
                return ok(rangedList(device, null));
            case "ranged_location_types":
                if (rest != 1) return rest == 0 ? Call.status(405) : null;
                return rangedType(call, device, s[3].toUpperCase());
            case "shared_locations":
                return rest <= 1 ? sharedLocations(call, device, rest == 1 ? s[3] : null) : null;
            case "shared_locations_active_events":
                return m.equals("GET") ? ok(sharedEvents(device, call.query("fields"))) : Call.status(405);
            case "ranged_locations_active_events":
                return m.equals("GET") ? ok(rangedEvents(device)) : Call.status(405);
            case "active_events":
                return m.equals("GET") ? activeEvents(device, call.query("fields")) : Call.status(405);
            case "alertable_locations":
                if (rest != 3 || !s[4].equals("active_events") || !m.equals("GET")) return null;
                return activeEvent(device, s[3], s[5], call.query("fields"));
            case "custom_events":
                if (rest != 1) return null;
                return m.equals("GET") ? ok(customEvents(s[3])) : Call.status(405);
            case "lightning_alerts":
                return lightningAlerts(call, device);
            default:
                return null;
        }
    }

    // ---- devices and their types

    /** The device fields the app sends, without any id it may carry. */
    private static JsonObject fields(JsonObject body) {
        body.remove("id");
        return body;
    }

    private static JsonObject deviceJson(Device device) {
        JsonObject json = device.fields.deepCopy();
        json.addProperty("id", device.id);
        return json;
    }

    private static MockResponse types(Call call, Device device, String type) {
        if (type != null) {
            if (call.method.equals("PUT")) device.types.add(type.toUpperCase());
            else if (call.method.equals("DELETE")) device.types.remove(type.toUpperCase());
            else return Call.status(405);
            return ok(typesJson(device));
        }
        List<String> sent = new ArrayList<>();
        JsonArray eventTypes = call.json().getAsJsonArray("eventTypes");
        if (eventTypes != null) eventTypes.forEach(t -> sent.add(t.getAsString().toUpperCase()));
        switch (call.method) {
            case "GET": break;
            case "PUT": device.types.clear(); device.types.addAll(sent); break;
            case "POST": device.types.addAll(sent); break;
            case "DELETE": device.types.removeAll(sent); break;
            default: return Call.status(405);
        }
        return ok(typesJson(device));
    }

    private static JsonObject typesJson(Device device) {
        JsonArray types = new JsonArray();
        for (String type : device.types) types.add(object("type", type));
        JsonObject json = new JsonObject();
        json.add("eventTypes", types);
        return json;
    }

    // ---- personal locations

    private static MockResponse locations(Call call, State state, Device device) {
        if (call.method.equals("GET")) {
            JsonArray locations = new JsonArray();
            device.locations.values().forEach(locations::add);
            JsonObject json = new JsonObject();
            json.add("locations", locations);
            return ok(json);
        }
        if (!call.method.equals("POST")) return Call.status(405);
        JsonObject location = locationFields(call.json());
        if (point(location) == null) return Call.status(400);
        String id = String.valueOf(state.nextId++);
        location.addProperty("id", id);
        device.locations.put(id, location);
        return ok(location);
    }

    private static MockResponse location(Call call, Device device, String id) {
        if (!device.locations.containsKey(id)) return Call.status(404);
        if (call.method.equals("PUT")) {
            JsonObject location = locationFields(call.json());
            if (point(location) == null) return Call.status(400);
            location.addProperty("id", id);
            device.locations.put(id, location);
            return ok(location);
        }
        if (!call.method.equals("DELETE")) return Call.status(405);
        device.locations.remove(id);
        device.ranged.values().removeIf(ring -> id.equals(Data.string(ring, "locationID")));
        return ok(new JsonObject());
    }

    /** A location as kept: the fields the app sends, less the request's own (id, authFlag, appID). */
    private static JsonObject locationFields(JsonObject body) {
        for (String field : new String[] {"id", "authFlag", "appID", "location"}) body.remove(field);
        return body;
    }

    // ---- ranged locations (lightning rings), per location; the device's own under its id

    private static MockResponse rangedLocations(Call call, State state, Device device, String locationId, String rangedId) {
        JsonObject place = locationId.equals(device.id) ? device.fields : device.locations.get(locationId);
        if (rangedId == null && call.method.equals("DELETE")) {
            // the rings of a location, also of one just deleted (which took its rings with it)
            device.ranged.values().removeIf(ring -> locationId.equals(Data.string(ring, "locationID")));
            return ok(new JsonObject());
        }
        if (place == null) return Call.status(404);
        if (rangedId == null) {
            switch (call.method) {
                case "GET":
                    return ok(rangedList(device, locationId));
                case "POST":
                    JsonObject body = call.json();
                    JsonObject ring = new JsonObject();
                    ring.addProperty("id", state.nextId++);
                    ring.addProperty("location", Data.string(place, "name") != null ? Data.string(place, "name") : locationId);
                    ring.addProperty("locationID", locationId);
                    ring.add("eventTypes", new JsonArray());
                    if (!body.has("name") || !body.has("radius") || !body.has("allClearTimeout") || !updateRing(ring, body)) return Call.status(400);
                    device.ranged.put(ring.get("id").getAsInt(), ring);
                    return ok(ring);
                default:
                    return Call.status(405);
            }
        }
        JsonObject ring;
        try {
            ring = device.ranged.get(Integer.valueOf(rangedId));
        } catch (NumberFormatException e) {
            ring = null;
        }
        if (ring == null || !locationId.equals(Data.string(ring, "locationID"))) return Call.status(404);
        if (call.method.equals("DELETE")) {
            device.ranged.remove(ring.get("id").getAsInt());
            return ok(new JsonObject());
        }
        if (!call.method.equals("PATCH")) return Call.status(405);
        JsonObject changed = ring.deepCopy();
        if (!updateRing(changed, call.json())) return Call.status(400);
        device.ranged.put(ring.get("id").getAsInt(), changed);
        return ok(changed);
    }

    /** Takes the ring fields a create or an edit sends (types as "eventTypes" or "types"); false if one is bad. */
    private static boolean updateRing(JsonObject ring, JsonObject body) {
        try {
            if (body.has("name")) ring.addProperty("name", body.get("name").getAsString());
            if (body.has("radius")) ring.addProperty("radius", body.get("radius").getAsDouble());
            if (body.has("allClearTimeout")) ring.addProperty("allClearTimeout", body.get("allClearTimeout").getAsInt());
            JsonElement types = body.has("eventTypes") ? body.get("eventTypes") : body.get("types");
            if (types != null && types.isJsonArray()) {
                JsonArray upper = new JsonArray();
                types.getAsJsonArray().forEach(t -> upper.add(t.getAsString().toUpperCase()));
                ring.add("eventTypes", upper);
            }
        } catch (RuntimeException e) {
            return false;
        }
        return ring.has("radius") && ring.get("radius").getAsDouble() > 0;
    }

    private static JsonObject rangedList(Device device, String locationId) {
        JsonArray rings = new JsonArray();
        for (JsonObject ring : device.ranged.values()) {
            if (locationId == null || locationId.equals(Data.string(ring, "locationID"))) rings.add(ring);
        }
        JsonObject json = new JsonObject();
        json.add("rangedLocations", rings);
        return json;
    }

    /** A ranged-location type turned on (PATCH) or off (DELETE) for the device: on every one of its rings. */
    private static MockResponse rangedType(Call call, Device device, String type) {
        boolean on;
        if (call.method.equals("PATCH")) on = true;
        else if (call.method.equals("DELETE")) on = false;
        else return Call.status(405);
        if (on) device.rangedTypes.add(type);
        else device.rangedTypes.remove(type);
        for (JsonObject ring : device.ranged.values()) {
            JsonArray types = ring.getAsJsonArray("eventTypes");
            boolean has = false;
            for (int i = types.size() - 1; i >= 0; i--) {
                if (types.get(i).getAsString().equals(type)) {
                    if (on) has = true;
                    else types.remove(i);
                }
            }
            if (on && !has) types.add(type);
        }
        JsonArray types = new JsonArray();
        device.rangedTypes.forEach(types::add);
        JsonObject json = new JsonObject();
        json.add("eventTypes", types);
        return ok(json);
    }

    // ---- shared locations: the company's alertable locations (asset rings) on this device

    private static MockResponse sharedLocations(Call call, Device device, String alertableId) {
        if (alertableId != null) {
            if (!call.method.equals("DELETE")) return Call.status(405);
            try {
                if (device.shared.remove(Integer.valueOf(alertableId)) == null) return Call.status(404);
            } catch (NumberFormatException e) {
                return Call.status(404);
            }
            return ok(sharedJson(device));
        }
        if (call.method.equals("PATCH")) {
            JsonArray added = call.json().getAsJsonArray("sharedLocations");
            if (added == null) return Call.status(400);
            Map<Integer, JsonObject> valid = new LinkedHashMap<>();
            for (JsonElement element : added) {
                JsonObject item = element.getAsJsonObject();
                JsonElement id = item.get("alertableLocationID");
                if (id == null || !id.isJsonPrimitive() || ring(id.getAsInt()) == null) return Call.status(400);
                JsonObject shared = new JsonObject();
                shared.addProperty("id", id.getAsInt());
                shared.addProperty("name", item.has("name") ? item.get("name").getAsString() : id.getAsString());
                valid.put(id.getAsInt(), shared);
            }
            device.shared.putAll(valid);
        } else if (!call.method.equals("GET")) {
            return Call.status(405);
        }
        return ok(sharedJson(device));
    }

    private static JsonObject sharedJson(Device device) {
        JsonArray shared = new JsonArray();
        device.shared.values().forEach(shared::add);
        JsonObject json = new JsonObject();
        json.add("sharedLocations", shared);
        return json;
    }

    /** The asset ring (alertable location) of the data with this id, with its asset as "asset", or null. */
    private static JsonObject ring(int alertableId) {
        for (JsonElement a : Data.array("assets")) {
            JsonObject asset = a.getAsJsonObject();
            for (JsonElement r : asset.getAsJsonArray("alertable_locations")) {
                JsonObject ring = r.getAsJsonObject();
                if (ring.get("alertable_location_id").getAsInt() == alertableId) {
                    JsonObject copy = ring.deepCopy();
                    copy.add("asset", asset);
                    return copy;
                }
            }
        }
        return null;
    }

    /** Where an asset is: its point, or the centre of its polygon; [lon, lat]. */
    private static double[] assetPoint(JsonObject asset) {
        JsonObject geom = asset.getAsJsonObject("geom");
        JsonArray coordinates = geom.getAsJsonArray("coordinates");
        if (geom.get("type").getAsString().equals("Point")) {
            return new double[] {coordinates.get(0).getAsDouble(), coordinates.get(1).getAsDouble()};
        }
        double w = 180, e = -180, south = 90, n = -90;
        for (JsonElement p : coordinates.get(0).getAsJsonArray()) {
            double lon = p.getAsJsonArray().get(0).getAsDouble(), lat = p.getAsJsonArray().get(1).getAsDouble();
            w = Math.min(w, lon); e = Math.max(e, lon); south = Math.min(south, lat); n = Math.max(n, lat);
        }
        return new double[] {(w + e) / 2, (south + n) / 2};
    }

    private static double ringKm(JsonObject ring) {
        String unit = ring.getAsJsonObject("asset").getAsJsonObject("distance_unit").get("slug").getAsString();
        double factor = unit.equals("kilometer") ? 1.0 : unit.equals("nautical_mile") ? 1.852 : 1.60934;
        return ring.get("radius").getAsDouble() * factor;
    }

    // ---- events

    private static JsonObject sharedEvents(Device device, String fields) {
        int allClear = Data.get().getAsJsonObject("push").get("allClearMinutes").getAsInt();
        JsonArray locations = new JsonArray();
        for (int alertableId : device.shared.keySet()) {
            JsonObject ring = ring(alertableId);
            double[] p = assetPoint(ring.getAsJsonObject("asset"));
            JsonObject entry = new JsonObject();
            entry.addProperty("id", alertableId);
            entry.add("activeEvents", events(p, fields));
            entry.add("activePointInstanceEvents", lightning(p, ringKm(ring), allClear));
            locations.add(entry);
        }
        JsonObject json = new JsonObject();
        json.add("activeEvents", locations);
        return json;
    }

    private static JsonObject rangedEvents(Device device) {
        JsonArray locations = new JsonArray();
        for (JsonObject ring : device.ranged.values()) {
            String locationId = Data.string(ring, "locationID");
            double[] p = point(locationId.equals(device.id) ? device.fields : device.locations.get(locationId));
            boolean lightning = ring.getAsJsonArray("eventTypes").contains(new JsonPrimitive("REAL_TIME_LIGHTNING"));
            JsonObject entry = new JsonObject();
            entry.add("id", ring.get("id"));
            entry.addProperty("location_id", locationId);
            entry.add("activeEvents", new JsonArray());
            entry.add("activePointInstanceEvents", p == null || !lightning ? new JsonArray()
                    : lightning(p, ring.get("radius").getAsDouble(), ring.get("allClearTimeout").getAsInt()));
            locations.add(entry);
        }
        JsonObject json = new JsonObject();
        json.add("activeEvents", locations);
        return json;
    }

    /** The active events of every place of the device (itself, its locations, its shared locations); 404 when none has any. */
    private static MockResponse activeEvents(Device device, String fields) {
        JsonArray locations = new JsonArray();
        boolean any = false;
        for (Map.Entry<String, double[]> place : places(device).entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("locationId", place.getKey());
            entry.addProperty("alertableLocationId", place.getKey());
            JsonArray events = events(place.getValue(), fields);
            any |= events.size() > 0;
            entry.add("activeEvents", events);
            locations.add(entry);
        }
        if (!any) return Call.status(404);
        JsonObject json = new JsonObject();
        json.add("activeEventLocations", locations);
        return ok(json);
    }

    private static MockResponse activeEvent(Device device, String alertableId, String eventKey, String fields) {
        double[] p = places(device).get(alertableId);
        if (p == null) return Call.status(404);
        for (JsonElement event : events(p, fields != null ? fields + ",eventKey" : null)) {
            if (eventKey.equals(Data.string(event.getAsJsonObject(), "eventKey"))) {
                JsonObject json = new JsonObject();
                json.add("activeEvent", select(event.getAsJsonObject(), fields));
                return ok(json);
            }
        }
        return Call.status(404);
    }

    /** The device's places by alertable location id: itself, its locations, its shared locations; [lon, lat]. */
    private static Map<String, double[]> places(Device device) {
        Map<String, double[]> places = new LinkedHashMap<>();
        double[] own = point(device.fields);
        if (own != null) places.put(device.id, own);
        device.locations.forEach((id, location) -> {
            double[] p = point(location);
            if (p != null) places.put(id, p);
        });
        for (int alertableId : device.shared.keySet()) places.put(String.valueOf(alertableId), assetPoint(ring(alertableId).getAsJsonObject("asset")));
        return places;
    }

    /** The data's alerts in force now whose area holds the point, as active events (only [fields], when given). */
    private static JsonArray events(double[] p, String fields) {
        JsonArray events = new JsonArray();
        for (JsonObject alert : activeAlerts()) {
            if (!Data.contains(alert.getAsJsonArray("area"), p[0], p[1])) continue;
            JsonObject event = new JsonObject();
            event.addProperty("id", alert.get("id").getAsString());
            event.addProperty("eventKey", alert.get("id").getAsString());
            event.addProperty("title", alert.get("title").getAsString());
            event.addProperty("text", alert.get("text").getAsString());
            event.addProperty("expireTime", Data.iso(Data.time(alert.get("expireMinutes"))));
            event.add("eventType", eventType(alert));
            events.add(select(event, fields));
        }
        return events;
    }

    private static List<JsonObject> activeAlerts() {
        List<JsonObject> alerts = new ArrayList<>();
        for (JsonElement element : Data.array("alerts")) {
            JsonObject alert = element.getAsJsonObject();
            if (alert.get("startMinutes").getAsDouble() <= 0 && alert.get("expireMinutes").getAsDouble() > 0) alerts.add(alert);
        }
        return alerts;
    }

    private static JsonObject eventType(JsonObject alert) {
        String type = alert.get("eventType").getAsString();
        JsonObject meta = Data.get().getAsJsonObject("push").getAsJsonObject("eventTypes").getAsJsonObject(type);
        JsonObject eventType = new JsonObject();
        eventType.addProperty("type", type);
        eventType.addProperty("title", meta != null ? meta.get("title").getAsString() : alert.get("title").getAsString());
        eventType.addProperty("description", meta != null ? meta.get("description").getAsString() : alert.get("title").getAsString());
        eventType.add("metadata", object("color", alert.get("color").getAsString()));
        return eventType;
    }

    /** The object with only the fields asked for ("a,b,c"), or all of it when none are. */
    private static JsonObject select(JsonObject object, String fields) {
        if (fields == null || fields.isEmpty()) return object;
        List<String> wanted = Arrays.asList(fields.split(","));
        JsonObject selected = new JsonObject();
        object.entrySet().forEach(e -> {
            if (wanted.contains(e.getKey())) selected.add(e.getKey(), e.getValue());
        });
        return selected;
    }

    /** The lightning at a point: the latest of the data's strikes within [km] in the last [allClear] minutes. */
    private static JsonArray lightning(double[] p, double km, int allClear) {
        JsonObject last = lastStrike(p, km, allClear);
        JsonArray events = new JsonArray();
        if (last == null) return events;
        Instant time = Data.time(last.get("minutes"));
        JsonObject strike = new JsonObject();
        strike.addProperty("strikeTime", MILLIS.format(time));
        strike.addProperty("strikeTypeDescription", "cloud".equals(Data.string(last, "type")) ? "In-cloud" : "Cloud-to-ground");
        JsonArray location = new JsonArray();
        location.add(last.get("lon"));
        location.add(last.get("lat"));
        strike.add("location", location);
        JsonObject active = new JsonObject();
        active.addProperty("allClearTime", MILLIS.format(time.plusSeconds(allClear * 60L)));
        active.add("lastStrike", strike);
        events.add(object("activeLightning", active));
        return events;
    }

    private static JsonObject lastStrike(double[] p, double km, int allClear) {
        JsonObject last = null;
        for (JsonElement element : Data.array("strikes")) {
            JsonObject strike = element.getAsJsonObject();
            double minutes = strike.get("minutes").getAsDouble();
            if (minutes > 0 || minutes < -allClear) continue;
            if (Data.distanceKm(p[1], p[0], strike.get("lat").getAsDouble(), strike.get("lon").getAsDouble()) > km) continue;
            if (last == null || minutes > last.get("minutes").getAsDouble()) last = strike;
        }
        return last;
    }

    /** The custom (ops) alerts in force, as the polygon events of their owner: the app's plist polygonAlertOwner. */
    private static JsonObject customEvents(String owner) throws Exception {
        JsonArray events = new JsonArray();
        if (owner.equals(polygonOwner())) {
            for (JsonObject alert : activeAlerts()) {
                String type = alert.get("eventType").getAsString();
                if (!type.startsWith("WEATHEROPS") && !type.startsWith("WDT")) continue;
                JsonObject event = new JsonObject();
                event.addProperty("id", alert.get("id").getAsString());
                event.addProperty("created", Data.iso(Data.time(alert.get("startMinutes"))));
                event.addProperty("startTime", Data.iso(Data.time(alert.get("startMinutes"))));
                event.addProperty("expireTime", Data.iso(Data.time(alert.get("expireMinutes"))));
                event.addProperty("title", alert.get("title").getAsString());
                event.addProperty("text", alert.get("text").getAsString());
                event.add("owner", object("owner", owner));
                JsonObject eventType = eventType(alert);
                eventType.add("owner", object("owner", owner));
                event.add("eventType", eventType);
                JsonObject data = new JsonObject();
                data.addProperty("hidden", false);
                event.add("eventData", data);
                JsonObject polygon = new JsonObject();
                polygon.addProperty("type", "Polygon");
                JsonArray rings = new JsonArray();
                rings.add(alert.getAsJsonArray("area"));
                polygon.add("coordinates", rings);
                JsonObject feature = object("type", "Feature");
                feature.add("geometry", polygon);
                JsonArray features = new JsonArray();
                features.add(feature);
                JsonObject geoJson = object("type", "FeatureCollection");
                geoJson.add("features", features);
                JsonObject geometry = object("geometryType", "POLYGON");
                geometry.add("geoJSON", geoJson);
                event.add("eventGeometry", geometry);
                events.add(event);
            }
        }
        JsonObject json = new JsonObject();
        json.add("events", events);
        return json;
    }

    private static String polygonOwner() throws Exception {
        String plist = new String(Files.readAllBytes(Paths.get("src/main/assets/plist/android_config.plist")), StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("<key>polygonAlertOwner</key>\\s*<string>([^<]*)</string>").matcher(plist);
        return matcher.find() ? matcher.group(1) : null;
    }

    // ---- legacy lightning alerts: one radius and all-clear timeout for the device and its locations

    private static MockResponse lightningAlerts(Call call, Device device) {
        switch (call.method) {
            case "PUT":
                if (device.lightning != null) return Call.status(409);
                try {
                    JsonObject body = call.json();
                    JsonObject lightning = new JsonObject();
                    lightning.addProperty("radius", Double.parseDouble(body.get("radius").getAsString()));
                    lightning.addProperty("allClearTimeout", Integer.parseInt(body.get("allClearTimeout").getAsString()));
                    device.lightning = lightning;
                } catch (RuntimeException e) {
                    return Call.status(400);
                }
                return ok(device.lightning);
            case "DELETE":
                device.lightning = null;
                return ok(new JsonObject());
            case "GET":
                JsonArray alerts = new JsonArray();
                if (device.lightning != null) {
                    double km = device.lightning.get("radius").getAsDouble();
                    int allClear = device.lightning.get("allClearTimeout").getAsInt();
                    Map<String, double[]> places = new LinkedHashMap<>();
                    if (point(device.fields) != null) places.put(device.id, point(device.fields));
                    device.locations.forEach((id, location) -> {
                        if (point(location) != null) places.put(id, point(location));
                    });
                    places.forEach((id, p) -> {
                        JsonArray active = lightning(p, km, allClear);
                        if (active.size() == 0) return;
                        JsonObject entry = object("locationID", id);
                        JsonArray alertable = new JsonArray();
                        alertable.add(active.get(0).getAsJsonObject().get("activeLightning"));
                        entry.add("alertableLocations", alertable);
                        alerts.add(entry);
                    });
                }
                JsonObject json = new JsonObject();
                json.add("lightningAlerts", alerts);
                return ok(json);
            default:
                return Call.status(405);
        }
    }

    // ---- helpers

    /** A place's point [lon, lat]: its latitude/longitude, else its tile ("LLG" + lon and lat in arc minutes); null for none. */
    private static double[] point(JsonObject place) {
        if (place == null) return null;
        try {
            if (place.has("latitude") && place.has("longitude")) {
                double lat = place.get("latitude").getAsDouble(), lon = place.get("longitude").getAsDouble();
                if (lat != 0 || lon != 0) return new double[] {lon, lat};
            }
            String tile = Data.string(place, "tileName");
            if (tile == null || !tile.startsWith("LLG") || tile.length() != 13) return null;
            double lon = Integer.parseInt(tile.substring(3, 8)) / 60.0, lat = Integer.parseInt(tile.substring(8)) / 60.0;
            return new double[] {lon > 180 ? lon - 360 : lon, lat};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject object(String key, String value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject json = new JsonObject();
        json.add(key, value);
        return json;
    }

    private static MockResponse ok(JsonObject body) {
        return Call.json(200, body);
    }
}
