// Stand-in for the app's config / app-list server (not part of this project): a small HTTP server on this machine
// answering POST dreamspot.php (form field "package") with the reply in dreamspot.json, and serving the icons that
// the reply names. "{base}" in the reply becomes the server's own address.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfigServer {
    public static final String DATA_FILE = "stubs/apiserver/dreamspot.json";
    public static final String ICON_DIR = "src/main/res/mipmap";

    public final HttpServer server;
    public final String baseUrl;
    /** The reply to dreamspot.php; read from DATA_FILE, may be changed while running. */
    public String data;
    /** Number of dreamspot.php requests answered, and the package named by the last one. */
    public volatile int requests;
    public volatile String lastPackage;

    /** Port 0 takes a free one. */
    public ConfigServer(String data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/dreamspot.php", this::answerConfig);
        server.createContext("/icons/", this::answerIcon);
        server.start();
    }

    /** Starts a server answering with the data file. */
    public static ConfigServer start() throws IOException {
        return new ConfigServer(readData(), 0);
    }

    public static String readData() throws IOException {
        return new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8);
    }

    public void stop() {
        server.stop(0);
    }

    void answerConfig(HttpExchange exchange) throws IOException {
        String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String pkg = null;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("package")) {
                pkg = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        if (!"POST".equals(exchange.getRequestMethod()) || pkg == null || pkg.isEmpty()) {
            send(exchange, 400, "text/plain", "POST with form field package expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            requests++;
            lastPackage = pkg;
        }
        send(exchange, 200, "application/json", data.replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8));
    }

    void answerIcon(HttpExchange exchange) throws IOException {
        File file = new File(ICON_DIR, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
