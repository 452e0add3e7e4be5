package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's remote servers (config, store, update, offer and weather hosts): one small
 * HTTP server on this machine that answers the paths the app asks for from the files under
 * {@code stubs/server/data}.
 * <ul>
 * <li>A path answers with the data file of the same path. In text files ({@code .txt .json .php})
 * {@code ${base}} becomes this server's own URL, so the links it hands out point back at it.</li>
 * <li>A path ending in {@code .zip} whose data is a folder answers with a zip built from it.</li>
 * <li>A path in {@link #ROUTES} answers with what its route computes from the request.</li>
 * </ul>
 * Run it for the app: {@code java stubs/server/StubServer.java [port]} from the project root, then start
 * components with {@code -Ds20.server=127.0.0.1:<port>}. Tests call {@link #start(int, File)} with port 0.
 */
public final class StubServer {

    /** A computed answer: the request's parameters (query and form) in, the body out (null: 404). */
    interface Route {
        byte[] answer(StubServer server, Map<String, String> params) throws IOException;
    }

    static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        // The update check: "latest" when the version asked is not older than the data's version.
        ROUTES.put("/kklauncher/update/check_update.php", (server, params) -> {
            byte[] info = server.file("/kklauncher/update/update_info.json");
            Matcher latest = Pattern.compile("\"version_code\"\\s*:\\s*(\\d+)")
                    .matcher(new String(info, StandardCharsets.UTF_8));
            latest.find();
            int asked = Integer.parseInt(params.getOrDefault("version_code", "0"));
            return asked >= Integer.parseInt(latest.group(1))
                    ? "{\"is_latest\":true}".getBytes(StandardCharsets.UTF_8) : info;
        });
    }

    private final HttpServer http;
    private final File data;

    private StubServer(HttpServer http, File data) {
        this.http = http;
        this.data = data;
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static StubServer start(int port, File data) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("stub server on " + server.base() + " (use -Ds20.server=" + server.hostPort() + ")");
    }

    /** {@code host:port}, the value of the app's {@code s20.server} setting. */
    public String hostPort() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** This server's own URL, without a trailing slash. */
    public String base() {
        return "http://" + hostPort();
    }

    public File data() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Route route = ROUTES.get(path);
            byte[] body = route != null ? route.answer(this, params) : file(path);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** The data file for a path as the server sends it, or null when there is none. */
    byte[] file(String path) throws IOException {
        File f = new File(data, path);
        if (!f.getCanonicalPath().startsWith(data.getCanonicalPath())) {
            return null;
        }
        if (f.isDirectory() && path.endsWith(".zip")) {
            return zip(f);
        }
        if (!f.isFile()) {
            return null;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        return isText(f.getName()) ? text(new String(bytes, StandardCharsets.UTF_8)) : bytes;
    }

    /** Text with {@code ${base}} replaced by this server's URL. */
    byte[] text(String s) {
        return s.replace("${base}", base()).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                byte[] b = Files.readAllBytes(f.toPath());
                zip.write(isText(f.getName()) ? text(new String(b, StandardCharsets.UTF_8)) : b);
                zip.closeEntry();
            }
        }
    }

    private static boolean isText(String name) {
        return name.endsWith(".txt") || name.endsWith(".json") || name.endsWith(".php");
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
