package com.zenvevik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app server http://app-server.example (shared/notes/6 §6), a JDK HttpServer on
 * 127.0.0.1. It serves from a folder of releases: "app-VERSION.apk" (or "app-VERSION-force.apk")
 * is offered by POST /api/newUpgrade, each "firmware-HMID-VERSION.zip" by POST /api/moduleUpgrade,
 * with versions from the names and md5 (32 hex digits) from the bytes; GET /releases/NAME
 * serves the files. POST /api/bindinglog answers code "200".
 * Every request is recorded (path and form fields). setCorrupt(true) serves damaged files.
 * Use: start(releasesDir), point the app at baseUrl() (system property "app.server"), stop().
 */
public class AppServer {
    public static final String PROPERTY = "app.server";

    private final File releases;
    private final HttpServer server;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean corrupt;

    private AppServer(File releases) throws IOException {
        this.releases = releases;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free port of 127.0.0.1 and points the app's "app.server" setting at it. */
    public static AppServer start(File releases) throws IOException {
        releases.mkdirs();
        AppServer appServer = new AppServer(releases);
        System.setProperty(PROPERTY, appServer.baseUrl());
        return appServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File getReleases() {
        return releases;
    }

    public void setCorrupt(boolean corrupt) {
        this.corrupt = corrupt;
    }

    /** The form fields of each request received for path (e.g. "/api/bindinglog"), in order. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> request : requests) {
                if (path.equals(request.get(":path"))) found.add(request);
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(PROPERTY);
    }

    /** md5 of a file as a server gives it: 32 lower-case hex digits. */
    public static String md5(File file) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        form.put(":path", path);
        String body = new String(readAll(exchange), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        requests.add(form);
        if (path.startsWith("/releases/")) {
            File file = new File(releases, path.substring("/releases/".length()));
            if (!file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            if (corrupt && bytes.length > 0) bytes[bytes.length / 2] ^= 0x5A;
            send(exchange, 200, "application/octet-stream", bytes);
        } else if (path.equals("/api/newUpgrade")) {
            json(exchange, "{\"code\":200" + appRelease() + "}");
        } else if (path.equals("/api/moduleUpgrade")) {
            json(exchange, "{\"code\":200,\"result\":[" + firmwareReleases() + "]}");
        } else if (path.equals("/api/bindinglog")) {
            json(exchange, "{\"code\":\"200\",\"msg\":\"ok\"}");
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String appRelease() {
        Pattern name = Pattern.compile("app-([0-9.]+)(-force)?\\.apk");
        for (File file : list()) {
            Matcher m = name.matcher(file.getName());
            if (m.matches()) {
                return ",\"result\":{\"forceUpgrade\":\"" + (m.group(2) != null ? 1 : 0) + "\",\"notes\":\"Version " + m.group(1)
                        + ": better tracking.\",\"name\":\"TARO AI\",\"versionChar\":\"" + m.group(1) + "\",\"versionNum\":\"" + m.group(1)
                        + "\",\"isUpgrade\":\"1\",\"url\":\"" + url(file) + "\",\"md5\":\"" + md5(file) + "\"}";
            }
        }
        return "";
    }

    private String firmwareReleases() {
        Pattern name = Pattern.compile("firmware-([0-9A-Za-z]+)-([0-9.]+)\\.zip");
        StringBuilder out = new StringBuilder();
        for (File file : list()) {
            Matcher m = name.matcher(file.getName());
            if (m.matches()) {
                if (out.length() > 0) out.append(',');
                out.append("{\"name\":\"TARO-M1 firmware ").append(m.group(2)).append("\",\"version\":\"").append(m.group(2))
                        .append("\",\"url\":\"").append(url(file)).append("\",\"md5\":\"").append(md5(file))
                        .append("\",\"hmId\":\"").append(m.group(1)).append("\"}");
            }
        }
        return out.toString();
    }

    private List<File> list() {
        File[] files = releases.listFiles();
        List<File> sorted = new ArrayList<>();
        if (files != null) Collections.addAll(sorted, files);
        Collections.sort(sorted);
        return sorted;
    }

    private String url(File file) {
        return baseUrl() + "/releases/" + file.getName();
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(chunk)) > 0; ) out.write(chunk, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange exchange, String text) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
