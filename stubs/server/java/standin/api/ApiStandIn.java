/*
 * Stand-in for the maker's web API: cookbookapp.in (RIA/grid.php, nolanApi.php, loopydata.php, report.php, stories.php),
 * cookbookrecipes.in (secure.php), test.cookbookrecipes.in (photo uploads), the *.example hosts the app calls (home grid
 * console, diet plans, article feeds, food lookup, user deletion, images), lily.ria.rocks (AI recipe transformer) and the
 * servings scaler (/RIA/frames/recipe-scaler.php on any host; in the code it sits at a fixed IP address).
 *
 * An HTTPS server on 127.0.0.1:443 and an HTTP server on 127.0.0.1:80 share one handler, which dispatches on the Host
 * header, the path and the query. Runs reach it with no change to the app's URLs: surefire's argLine gives a hosts file
 * mapping every host the app calls to 127.0.0.1 (-Djdk.net.hosts.file) and a trust store holding this server's
 * self-signed certificate (-Djavax.net.ssl.trustStore); build/standin-certs.sh makes both and the key store
 * (-Dstandin.keystore). Answers are computed by Answers from the data set in stubs/server/data (-Dstandin.data) and the
 * request's parameters; what a user saves is kept in memory for the life of the JVM.
 */
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiStandIn {
    static final String STORE_PASSWORD = "changeit";
    private static final String LOG_PATH = "/__standin/requests";
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer http;
    private static HttpsServer https;
    private static Answers answers;
    /** True when another copy of this class (another class loader, e.g. a Robolectric sandbox, or JVM) holds the ports. */
    private static boolean servedElsewhere;

    private ApiStandIn() {
    }

    /** Starts the stand-in once; later calls do nothing. */
    public static synchronized void start() {
        if (http != null || servedElsewhere) return;
        Path data = Paths.get(System.getProperty("standin.data", "stubs/server/data"));
        Path keyStore = Paths.get(System.getProperty("standin.keystore", "target/standin/keystore.jks"));
        HttpsServer s = null;
        HttpServer h = null;
        try {
            answers = new Answers(data);
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            s = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
            h = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
            for (HttpServer server : Arrays.asList(s, h)) {
                server.createContext("/", ApiStandIn::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "api-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
            https = s;
            http = h;
        } catch (BindException e) {
            if (s != null) s.stop(0);
            if (h != null) h.stop(0);
            if (fetchLog() == null)
                throw new IllegalStateException("127.0.0.1:443/:80 are taken, and not by the API stand-in", e);
            servedElsewhere = true;
        } catch (Exception e) {
            if (s != null) s.stop(0);
            throw new IllegalStateException("API stand-in did not start (key store " + keyStore + ", data " + data + ")", e);
        }
    }

    /** The request lines seen (path and query, as sent), oldest first. */
    public static List<String> requests() {
        if (servedElsewhere) return fetchLog();
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("API stand-in: https://127.0.0.1:443 and http://127.0.0.1:80, data "
                + System.getProperty("standin.data", "stubs/server/data"));
        Thread.currentThread().join();
    }

    private static SSLContext sslContext(Path keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS", "SUN");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE"); // not Conscrypt, which Robolectric may put first
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS tables (NamedGroup, SignatureScheme) are built once per JVM, with the first provider that offers
        // EC parameters; Conscrypt, installed first inside a Robolectric sandbox, fails on some curves. Build them now
        // without it, then put it back where it was.
        Provider[] providers = Security.getProviders();
        int at = Arrays.asList(providers).indexOf(Security.getProvider("Conscrypt"));
        if (at >= 0) Security.removeProvider("Conscrypt");
        try {
            ssl.createSSLEngine();
        } finally {
            if (at >= 0) Security.insertProviderAt(providers[at], at + 1);
        }
        return ssl;
    }

    /** The log of the stand-in that holds the ports, or null when nothing there answers as the stand-in. */
    private static List<String> fetchLog() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + LOG_PATH).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return body.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(body.split("\n")));
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Answers.Answer a;
        try {
            Req r = new Req(ex);
            if (r.path.equals(LOG_PATH)) {
                a = Answers.Answer.text(200, String.join("\n", requests()));
            } else {
                REQUESTS.add(r.line);
                a = answers.answer(r);
            }
        } catch (Exception e) {
            a = Answers.Answer.text(500, "stand-in error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
        try (var out = ex.getResponseBody()) {
            out.write(a.body);
        }
    }

    /** One request: host (no port), path, parameters of the query and of a form body, raw body. */
    static final class Req {
        final String method, host, path, line, contentType;
        final Map<String, String> params = new LinkedHashMap<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String h = ex.getRequestHeaders().getFirst("Host");
            if (h == null) h = ex.getLocalAddress().getHostString();
            host = h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            line = path + (query == null ? "" : "?" + query);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            parse(query, params);
            if (body.length > 0 && !contentType.startsWith("multipart/"))
                parse(new String(body, StandardCharsets.UTF_8), params); // loopj form posts (sent even as text/plain)
        }

        /** Adds name=value pairs; the first value of a name wins; bad escapes are kept as sent. */
        static void parse(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                into.putIfAbsent(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        String p(String name) {
            return params.get(name);
        }

        String p(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        /** Who saves: the app's id parameter, else its device id or e-mail. */
        String user() {
            for (String k : new String[]{"_id", "devid", "email"}) {
                String v = p(k);
                if (v != null && !v.isEmpty() && !v.equals("null")) return k + ":" + v;
            }
            return "guest";
        }
    }
}
