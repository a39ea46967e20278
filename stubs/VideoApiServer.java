/*
 * Stand-in for the two video API hosts named in UrlConfig (www.statushost.example and
 * apps.videoapi.example), which can't be had here. The hosts file beside this file sends both names
 * to 127.0.0.1, where this server answers on port 80 from the catalogue in videos.json and serves
 * the thumbnails in thumbs/. It keeps a line for every request it answered, for the tests to read.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class VideoApiServer {

    static final Path DIR = Paths.get("stubs");
    static final String VIDEOS_URL = "http://apps.videoapi.example/VideoStatus/videos.php";
    static final int DEFAULT_LIMIT = 10;

    private final HttpServer server;
    private final List<Map<String, Object>> catalogue;
    /** "METHOD path?query form-fields", one a request, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private VideoApiServer() throws IOException {
        catalogue = new Gson().fromJson(Files.readString(DIR.resolve("videos.json")),
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static VideoApiServer start() throws IOException {
        return new VideoApiServer();
    }

    /** The requests to the two API pages, thumbnails left out. */
    public List<String> apiRequests() {
        synchronized (requests) {
            return requests.stream().filter(r -> r.contains(".php")).collect(Collectors.toList());
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse(body);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new java.util.TreeMap<>(params));
        params.putAll(parse(exchange.getRequestURI().getRawQuery()));
        if (path.startsWith("/thumbs/") && Files.isRegularFile(DIR.resolve(path.substring(1)))) {
            send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve(path.substring(1))));
        } else if (path.endsWith("/punjabi_status.php")) {
            params.put("category", "Punjabi");
            params.remove("page");
            send(exchange, 200, "application/json", page(params).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/videos.php")) {
            send(exchange, 200, "application/json", page(params).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The videos of the asked category (all when none) whose title holds key, one page of limit. */
    private String page(Map<String, String> params) {
        String category = params.get("category");
        String key = params.get("key");
        int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(DEFAULT_LIMIT)));
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        List<Map<String, Object>> matches = catalogue.stream()
                .filter(v -> category == null || category.equals(v.get("category")))
                .filter(v -> key == null || ((String) v.get("title")).contains(key))
                .collect(Collectors.toList());
        int from = (page - 1) * limit;
        if (matches.isEmpty() || from >= matches.size() || from < 0)
            return "[{\"error\": true}]";
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> v : matches.subList(from, Math.min(from + limit, matches.size())))
            items.add(new LinkedHashMap<>(v));
        if (from + limit < matches.size()) {
            params.put("page", String.valueOf(page + 1));
            params.put("limit", String.valueOf(limit));
            items.get(items.size() - 1).put("next", VIDEOS_URL + "?" + params.entrySet().stream()
                    .filter(e -> e.getKey().matches("category|key|limit|page"))
                    .map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                    .collect(Collectors.joining("&")));
        }
        return new Gson().toJson(items);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty())
            return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
