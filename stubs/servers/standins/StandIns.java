// Stand-in servers: the app's servers, which can't be had here, replaced on this machine for the README's start.
// StandIns.start() makes a local certificate authority and a server certificate for every host below, starts one
// HTTPS server that is also the proxy (it answers CONNECT, then speaks TLS) and one plain HTTP proxy server, and
// points the JVM at them: http(s).proxyHost/Port and javax.net.ssl.trustStore. The app's URLs and clients stay as
// they are. Each request goes to the stand-in of its host; an unknown host or path gets 404.
package standins;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StandIns {
    /** The stand-in of each host. */
    private static final Map<String, Server> HOSTS = new LinkedHashMap<>();
    private static boolean started;

    /** One stand-in server: its reply to a request, or null for a path it doesn't serve (404). */
    public interface Server {
        MockResponse serve(Call call) throws Exception;
    }

    private static void route(Server server, String... hosts) {
        for (String host : hosts) HOSTS.put(host, server);
    }

    /** Starts the stand-ins (once a process) and points this JVM's HTTP clients at them. */
    public static synchronized void start() throws Exception {
        if (started) return;
        route(new SignIn(), "api.forecast-service.example", "api.service.example", "auth.service.example");
        route(new CompanyApi(), "api.staging.stormdesk.example", "api.stormdesk.example", "archive.stormdesk.example");
        route(new PushApi(), "mobileapistaging.vendor.example", "mobile.api.vendor.example");
        route(new WeatherApi(), "api.auth.tiles.example", "weather.api.example", "astronomical.api.example");
        route(new MapTiles(), "map.api.example");
        route(new Feeds(), "weather.example", "content.alerts.example", "weather.alerts.example", "content.weather.example");
        route(new HourlyThreats(), "forecast-api.example", "threats-api.example");
        route(new OutsideServices(), "ws.geonames.net", "www.weatherlink.com");

        HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).commonName("Stand-in CA").build();
        HeldCertificate.Builder cert = new HeldCertificate.Builder().signedBy(ca).commonName("stand-ins");
        for (String host : HOSTS.keySet()) cert.addSubjectAlternativeName(host);
        HandshakeCertificates tls = new HandshakeCertificates.Builder().heldCertificate(cert.build(), ca.certificate()).build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stand-in-ca", ca.certificate());
        File trustFile = File.createTempFile("stand-in-trust", ".p12");
        trustFile.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, "stand-ins".toCharArray());
        }

        Dispatcher plain = new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return StandIns.dispatch(request);
            }
        };
        // the HTTPS side: a CONNECT is answered and then the connection turns to TLS, as every connection does
        Dispatcher secure = new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return StandIns.dispatch(request);
            }
            @Override public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        };
        // The JDK's TLS, which serves the HTTPS side, sets its named groups up once from the first provider of
        // EC parameters; under Robolectric that is Conscrypt, which lacks some of them. Set them up without it.
        Provider conscrypt = Security.getProvider("Conscrypt");
        int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
        if (conscrypt != null) Security.removeProvider(conscrypt.getName());
        tls.sslSocketFactory().createSocket().close();
        if (conscrypt != null) Security.insertProviderAt(conscrypt, position);

        MockWebServer https = new MockWebServer();
        https.useHttps(tls.sslSocketFactory(), true);
        https.setDispatcher(secure);
        https.start(InetAddress.getByName("127.0.0.1"), 0);
        MockWebServer http = new MockWebServer();
        http.setDispatcher(plain);
        http.start(InetAddress.getByName("127.0.0.1"), 0);

        System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-ins");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
        started = true;
    }

    private static MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        Call call = new Call(request);
        Server server = HOSTS.get(call.host);
        MockResponse response = null;
        try {
            if (server != null) response = server.serve(call);
        } catch (Exception e) {
            e.printStackTrace();
            response = Call.status(500);
        }
        if (response == null) response = Call.status(404);
        if (Boolean.getBoolean("standins.log")) {
            System.out.println("stand-in " + call.method + " " + call.url + " -> " + response.getStatus());
        }
        return response;
    }
}
