// Stands in for the two web servers the app calls (install counter and more-apps list), reached as an HTTP proxy.
package phone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppServer {
    private final Map<String, AtomicInteger> installs = new ConcurrentHashMap<>();
    private final File appsFile;
    private final HttpServer server;

    private AppServer(File appsFile) throws IOException, InterruptedException {
        this.appsFile = appsFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 16);
        server.createContext("/", this::handle);
        // Requests are handled one at a time on the server's own dispatcher thread, which takes the daemon
        // flag of the thread that starts it: a daemon, so a forgotten server does not keep the JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** Starts a server answering both apps' paths; appsFile (may be null) holds the JSON array of apps to list. */
    public static AppServer start(File appsFile) {
        try {
            return new AppServer(appsFile);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start app server", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int installs(String appPackage) {
        return installs.getOrDefault(appPackage, new AtomicInteger()).get();
    }

    /** Sends the JVM's plain-HTTP traffic (OkHttp's too) through this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/installcount/app_info_dream.php")) {
            String pkg = param(ex.getRequestURI().getRawQuery(), "app_package");
            if (pkg == null || pkg.trim().isEmpty()) {
                send(ex, 200, "{\"success\":0,\"message\":\"app_package is required\"}");
            } else {
                int n = installs.computeIfAbsent(pkg, k -> new AtomicInteger()).incrementAndGet();
                send(ex, 200, "{\"success\":1,\"message\":\"installs so far: " + n + "\"}");
            }
        } else if (path.endsWith("/dreamphotographyservice/image_fetch.php")) {
            boolean listed = appsFile != null && appsFile.isFile();
            send(ex, 200, listed ? new String(Files.readAllBytes(appsFile.toPath()), StandardCharsets.UTF_8) : "[]");
        } else {
            send(ex, 404, "{\"success\":0,\"message\":\"not found\"}");
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String param(String rawQuery, String name) throws IOException {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
