/*
 * Stand-in for the ad service of the com.renbezo SDK (not the real service): a plain HTTP server in its own process.
 *
 *   java stubs/adserver/AdServer.java        (from the project's folder; ADSERVER_PORT, default 8089)
 *
 * - The ad calls (POST, gzip form body): the first creative of the data file whose path is the call's and whose
 *   parameters all match the request's, gzip encoded; an empty (gzip) answer where the file has none.
 * - GET /hits: every request received so far but /hits, one a line: "METHOD /path?query body".
 * - GET /files/<name>: the file of that name in the folder "files" beside the data file (images, videos).
 * - POST /video/lifetimestats.php: a video's lifetime stats (JSON); recorded and answered 200.
 * - Any other path is a tracking hit: recorded, and answered 200 under /track, else 404.
 *
 * Data file, one creative a line ("#" starts a comment):  <path> <k=v&k=v... or *> <creative JSON>
 * In the creative, "%server%" stands for this server's own address (http://127.0.0.1:<port>).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AdServer {

    static final Set<String> AD_CALLS = Set.of("/inappads/inappadcall.php", "/inappads/testinappadcall.php",
            "/mraid/mraidadcall.php", "/mraid/adcall.php", "/lp/getinterstitialads.php");

    static final String STATS = "/video/lifetimestats.php";

    static final List<String> hits = new ArrayList<>();
    static final Path DATA = Paths.get("stubs/adserver/creatives.txt");
    static String address;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getenv().getOrDefault("ADSERVER_PORT", "8089"));
        address = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AdServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Ad service stand-in on http://127.0.0.1:" + port + " with " + DATA);
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/hits")) {
                synchronized (hits) {
                    reply(exchange, 200, String.join("\n", hits).getBytes(StandardCharsets.UTF_8), false);
                }
                return;
            }
            if (path.startsWith("/files/")) {
                Path file = DATA.resolveSibling("files").resolve(Paths.get(path).getFileName());
                boolean found = Files.isRegularFile(file);
                reply(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0], false);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            String text = new String(body, StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            String hit = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + text;
            synchronized (hits) {
                hits.add(hit);
            }
            System.out.println(hit);
            if (AD_CALLS.contains(path)) {
                reply(exchange, 200, creativeFor(path, params(text)).getBytes(StandardCharsets.UTF_8), true);
            } else {
                reply(exchange, path.startsWith("/track") || path.equals(STATS) ? 200 : 404, new byte[0], false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, new byte[0], false);
        }
    }

    /** The first creative of the data file for the call and its parameters, or "" where it has none. */
    static String creativeFor(String path, Map<String, String> request) throws IOException {
        for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 3 || parts[0].startsWith("#") || !parts[0].equals(path)) continue;
            boolean matches = true;
            if (!parts[1].equals("*")) {
                for (Map.Entry<String, String> wanted : params(parts[1]).entrySet()) {
                    matches &= wanted.getValue().equals(request.get(wanted.getKey()));
                }
            }
            if (matches) return parts[2].replace("%server%", address);
        }
        return "";
    }

    static Map<String, String> params(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void reply(HttpExchange exchange, int code, byte[] data, boolean gzip) throws IOException {
        if (gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(data);
            }
            data = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
