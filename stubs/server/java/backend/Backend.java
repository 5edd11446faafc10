/*
 * Stand-in for the app's own backend (its shop/rental API on the hard-coded hosts), which cannot be had: one
 * in-process server on 127.0.0.1 (or -Dbackend.ip) port 80 (http) and 443 (https) for every host name of stubs/server/hosts. It keeps
 * its data in memory (Data), seeded from stubs/server/seed.json at each start, and answers in the app's envelope.
 * The 1.0 and 1.5.1 paths share one route unless a 1.5.1 screen asks or reads otherwise (route(path, version, ...)).
 * Qiniu's upload hosts are answered by Qiniu.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    private Backend() {}

    /** One endpoint: reads the call's body and data, fills its details/result or fails it. */
    interface Route {
        void handle(Call call);
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    /** /iOS/1.0/user/login, /android/1.0/growup: the version segment, then the route. */
    private static final Pattern API_PATH = Pattern.compile("^/(?:iOS|android)/([^/]+)/(.+)$");

    private static Data data;
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static boolean held;

    static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** A path the 1.5.1 screens call with another request or reply than the 1.0 ones (1.0 keeps the plain route). */
    static void route(String path, String version, Route route) {
        ROUTES.put(path + "@" + version, route);
    }

    static {
        Accounts.routes();
        Catalogue.routes();
        Social.routes();
        Orders.routes();
        Other.routes();
        Rentals.routes();
    }

    /** Starts both servers with fresh data from the seed file. */
    public static synchronized void start() throws Exception {
        stop();
        data = Data.load(new File(folder(), "seed.json"));
        InetAddress loopback = InetAddress.getByName(System.getProperty("backend.ip", "127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", Backend::serve);
            server.setExecutor(pool);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            pool.shutdownNow();
            http = null;
            https = null;
        }
    }

    /** Keeps replies back until release(), as a network slower than a screen's first frame would. */
    public static synchronized void hold() {
        held = true;
    }

    public static synchronized void release() {
        held = false;
        Backend.class.notifyAll();
    }

    /** The data the server works on: tests arrange and read state through it. */
    public static Data data() {
        return data;
    }

    /** stubs/server: the folder of the hosts file the test JVM is given. */
    static File folder() {
        return new File("stubs/server");
    }

    /** Robolectric puts Conscrypt first; a SunJSSE server engine then breaks (recipe REPORT.md, gotcha 1). */
    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("test.server.keystore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, pass);
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] request = readAll(exchange.getRequestBody());
            URI uri = exchange.getRequestURI();
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            Matcher api = API_PATH.matcher(uri.getPath());
            Route route = api.matches() ? ROUTES.getOrDefault(api.group(2) + "@" + api.group(1), ROUTES.get(api.group(2))) : null;
            byte[] reply;
            String type = "application/json; charset=utf-8";
            int[] status = {200};
            synchronized (Backend.class) {
                while (held) {
                    Backend.class.wait();
                }
                if (host.equals("graph.qq.com") && uri.getPath().equals("/oauth2.0/me")) {
                    reply = Accounts.qqMe(data, new String(request, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=utf-8";
                } else if (uri.toString().equals(data.app.getString("downloadURL").replaceFirst("^https?://[^/]+", ""))) {
                    reply = new byte[data.app.getIntValue("apkSize")];
                    type = "application/vnd.android.package-archive";
                } else if (host.endsWith(".qbox.me") || host.endsWith(".qiniup.com")) {
                    reply = Qiniu.serve(data, host, exchange.getRequestHeaders().getFirst("Content-Type"), request, status)
                            .getBytes(StandardCharsets.UTF_8);
                    type = "application/json";
                    exchange.getResponseHeaders().set("X-Reqid", "stand-in-" + System.nanoTime());
                } else if (route != null) {
                    String text = new String(request, StandardCharsets.UTF_8);
                    JSONObject body = text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
                    Call call = new Call(data, body);
                    try {
                        route.handle(call);
                    } catch (Call.Fail fail) {
                        call.code = fail.code;
                        call.message = fail.getMessage();
                    }
                    reply = call.envelope().getBytes(StandardCharsets.UTF_8);
                } else {
                    reply = null;
                }
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status[0], reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
