// Stand-in for the company API (api.staging.stormdesk.example, which the app uses, and the production host
// api.stormdesk.example) and its report archive (archive.stormdesk.example): the company, its assets, products
// and range rings, and the latest report of a product, served only for the company of the Bearer JWT that SignIn
// issued; and the password reset request. Data: "company", "users", "assets", "products".
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class CompanyApi implements StandIns.Server {
    @Override
    public MockResponse serve(Call call) {
        String[] part = call.path.substring(1).split("/");
        if (call.host.startsWith("archive.")) {
            // reports/product/{pid}/company/{cid}[/asset/{aid}]/latest
            boolean asset = part.length == 8 && part[5].equals("asset");
            if (!call.method.equals("GET") || part.length != (asset ? 8 : 6) || !part[0].equals("reports") || !part[1].equals("product")
                    || !part[3].equals("company") || !part[part.length - 1].equals("latest")) return null;
            MockResponse refusal = refusal(call, part[4]);
            return refusal != null ? refusal : report(part[2], asset ? part[6] : null);
        }
        if (call.method.equals("POST") && call.path.equals("/forgot-password")) return forgotPassword(call);
        if (!call.method.equals("GET")) return null;
        if (part[0].equals("company") && (part.length == 2 || part.length == 3)) {
            MockResponse refusal = refusal(call, part[1]);
            if (part.length == 2) return refusal != null ? refusal : Call.json(200, company());
            if (part[2].equals("mobile-asset-list")) return refusal != null ? refusal : Call.json(200, assets());
            if (part[2].equals("product-list")) return refusal != null ? refusal : Call.json(200, products(call.url.queryParameterNames().contains("mobile")));
        }
        if (part.length == 3 && part[0].equals("geojson") && part[2].equals("range-ring")) {
            MockResponse refusal = refusal(call, part[1]);
            return refusal != null ? refusal : Call.json(200, rangeRings());
        }
        return null;
    }

    /** 401 without a valid, unexpired JWT; 403 for another company than the JWT's; 404 for a company not in the data. */
    private static MockResponse refusal(Call call, String companyId) {
        JsonObject claims = Data.claims(call.bearer());
        if (claims == null || !claims.has("company_id")) return Call.status(401);
        if (!claims.get("company_id").getAsString().equals(companyId)) return Call.status(403);
        return company().get("id").getAsString().equals(companyId) ? null : Call.status(404);
    }

    private static JsonObject company() {
        JsonObject data = Data.get().getAsJsonObject("company"), company = new JsonObject();
        for (String key : new String[] {"id", "display_name", "metwatch"}) company.add(key, data.get(key));
        return company;
    }

    private static JsonArray assets() {
        JsonArray assets = new JsonArray();
        for (JsonElement element : Data.array("assets")) {
            JsonObject data = element.getAsJsonObject(), asset = new JsonObject();
            for (String key : new String[] {"id", "display_name", "name", "geom", "distance_unit", "alertable_locations"}) asset.add(key, data.get(key));
            assets.add(asset);
        }
        return assets;
    }

    /** The products, or those for the mobile app only ("?mobile"). */
    private static JsonArray products(boolean mobile) {
        JsonArray products = new JsonArray();
        for (JsonElement element : Data.array("products")) {
            JsonObject data = element.getAsJsonObject(), product = new JsonObject();
            if (mobile && !(data.has("mobile") && data.get("mobile").getAsBoolean())) continue;
            for (String key : new String[] {"id", "slug", "display_name", "name"}) product.add(key, data.get(key));
            products.add(product);
        }
        return products;
    }

    /**
     * One feature per ring of every asset: a circle of the ring's radius in the asset's distance unit around a point
     * asset, or around a polygon asset's centre widened by its farthest corner; a ring of radius 0 is the asset itself.
     * The feature's id is the ring's alertable location; properties.id is the asset's id, which the app groups by.
     */
    private static JsonObject rangeRings() {
        JsonArray features = new JsonArray();
        for (JsonElement element : Data.array("assets")) {
            JsonObject asset = element.getAsJsonObject(), geom = asset.getAsJsonObject("geom");
            String unit = asset.has("distance_unit") ? asset.getAsJsonObject("distance_unit").get("slug").getAsString() : "mile";
            double kmPerUnit = unit.equals("kilometer") ? 1.0 : unit.equals("nautical_mile") ? 1.852 : 1.60934;
            List<double[]> corners = new ArrayList<>();
            if (geom.get("type").getAsString().equals("Point")) {
                JsonArray point = geom.getAsJsonArray("coordinates");
                corners.add(new double[] {point.get(0).getAsDouble(), point.get(1).getAsDouble()});
            } else {
                for (JsonElement corner : geom.getAsJsonArray("coordinates").get(0).getAsJsonArray()) {
                    corners.add(new double[] {corner.getAsJsonArray().get(0).getAsDouble(), corner.getAsJsonArray().get(1).getAsDouble()});
                }
            }
            double west = 180, east = -180, south = 90, north = -90;
            for (double[] c : corners) {
                west = Math.min(west, c[0]); east = Math.max(east, c[0]); south = Math.min(south, c[1]); north = Math.max(north, c[1]);
            }
            double lon = (west + east) / 2, lat = (south + north) / 2, reach = 0;
            for (double[] c : corners) reach = Math.max(reach, Data.distanceKm(lat, lon, c[1], c[0]));
            for (JsonElement ringElement : asset.getAsJsonArray("alertable_locations")) {
                JsonObject ring = ringElement.getAsJsonObject();
                double radiusKm = ring.get("radius").getAsDouble() * kmPerUnit;
                JsonObject geometry = new JsonObject();
                if (radiusKm > 0) {
                    JsonArray polygon = new JsonArray();
                    polygon.add(Data.circle(lat, lon, radiusKm + reach, 64));
                    geometry.addProperty("type", "Polygon");
                    geometry.add("coordinates", polygon);
                } else {
                    geometry = geom;
                }
                JsonObject properties = new JsonObject(), feature = new JsonObject();
                properties.add("id", asset.get("id"));
                properties.add("display_name", asset.get("display_name"));
                properties.add("ring_type", ring.getAsJsonObject("alert_ring_type").get("display_name"));
                feature.addProperty("type", "Feature");
                feature.add("id", ring.get("alertable_location_id"));
                feature.add("geometry", geometry);
                feature.add("properties", properties);
                features.add(feature);
            }
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("type", "FeatureCollection");
        collection.add("features", features);
        return collection;
    }

    /** The latest report of a product, for the company or one of its assets: HTML or PDF, as the data gives it. */
    private static MockResponse report(String productId, String assetId) {
        JsonObject product = Data.find("products", "id", productId), asset = assetId == null ? null : Data.find("assets", "id", assetId);
        if (product == null || (assetId != null && asset == null)) return Call.status(404);
        JsonObject report = product.getAsJsonObject("report");
        String title = report.get("title").getAsString(), text = report.get("text").getAsString();
        String subject = asset != null ? asset.get("display_name").getAsString() : Data.get().getAsJsonObject("company").get("display_name").getAsString();
        String issued = "Issued " + Data.iso(Instant.now());
        String type = report.get("contentType").getAsString();
        if (type.contains("pdf")) {
            return new MockResponse().setResponseCode(200).setHeader("Content-Type", type)
                    .setBody(new Buffer().write(pdf(title, subject, issued, text)));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><h2>" + escape(subject) + "</h2><p>" + escape(issued) + "</p><p>" + escape(text) + "</p></body></html>";
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", type + "; charset=utf-8").setBody(html);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A one-page PDF showing the lines one under the other (Helvetica, ASCII). */
    static byte[] pdf(String... lines) {
        StringBuilder content = new StringBuilder("BT /F1 10 Tf 14 TL 60 740 Td");
        for (String line : lines) content.append(" (").append(pdfText(line)).append(") '");
        content.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String text) {
        return text.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /** A reset for a known user (the body's display_name) is taken (200; the mail is not sent here); anyone else 400. */
    private static MockResponse forgotPassword(Call call) {
        JsonElement username = call.json().get("display_name");
        boolean known = username != null && username.isJsonPrimitive() && Data.find("users", "username", username.getAsString()) != null;
        return known ? Call.json(200, new JsonObject()) : Call.status(400);
    }
}
