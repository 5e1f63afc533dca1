/* The stub server that stands in for the app's servers here (the JDK's HTTP server): the effect
 * API, the four feeds in the formats their parsers read, and the media files they point to, all
 * from stubs/server/data. Media are made by stubs/server/make-media.sh. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    private final HttpServer server;
    private final File data;
    private final String apiKey;
    private final JsonObject catalogue;
    private final Map<String, AtomicInteger> feedCalls = new ConcurrentHashMap<>();

    /**
     * Serves on localhost at the port, from the data folder, taking effect requests with the key.
     */
    public StubServer(int port, File data, String apiKey) throws IOException {
        this.data = data;
        this.apiKey = apiKey;
        catalogue = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "catalogue.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            String method = exchange.getRequestMethod();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/videos") && method.equals("POST")) {
                effects(exchange, form(body), base);
            } else if ((path.equals("/feeds/hot") || path.equals("/feeds/popular")) && method.equals("POST")) {
                JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("message");
                JsonArray d = new JsonArray();
                for (JsonElement e : nextPage(path.substring(7))) {
                    JsonObject item = e.getAsJsonObject(), out = new JsonObject();
                    out.addProperty("b", base + "media/" + str(item, "thumb"));
                    out.addProperty("v", videoUrl(base, item));
                    out.addProperty("n", str(item, "name"));
                    d.add(out);
                }
                JsonObject payload = new JsonObject();
                payload.add("d", d);
                send(exchange, 200, wrap("payload", payload));
            } else if (path.equals("/feeds/funny") && method.equals("GET")) {
                JsonArray list = new JsonArray();
                for (JsonElement e : askedPage("funny", exchange)) {
                    JsonObject out = new JsonObject();
                    out.addProperty("url", videoUrl(base, e.getAsJsonObject()));
                    out.addProperty("title", str(e.getAsJsonObject(), "name"));
                    list.add(out);
                }
                send(exchange, 200, wrap("data", list));
            } else if (path.equals("/feeds/tiktik") && method.equals("GET")) {
                if (exchange.getRequestHeaders().getFirst("x-app-version") == null) {
                    send(exchange, 400, wrap("error", new Gson().toJsonTree("x-app-version missing")));
                    return;
                }
                JsonArray feeds = new JsonArray();
                for (JsonElement e : askedPage("tiktik", exchange)) {
                    JsonObject item = e.getAsJsonObject(), out = new JsonObject();
                    out.addProperty("thumbnail", base + "media/" + str(item, "thumb"));
                    out.addProperty("download_url", videoUrl(base, item));
                    if (item.has("avatar")) {
                        out.addProperty("owner_avatar", base + "media/" + str(item, "avatar"));
                    }
                    out.addProperty("owner_name", str(item, "name"));
                    feeds.add(out);
                }
                send(exchange, 200, wrap("feeds", feeds));
            } else if (path.startsWith("/media/") && !path.contains("..")) {
                File file = new File(new File(data, "media"), path.substring(7));
                if (!file.isFile()) {
                    send(exchange, 404, "{}");
                    return;
                }
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            } else {
                send(exchange, 404, "{}");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, wrap("error", new Gson().toJsonTree(e.toString())));
        }
    }

    /**
     * The effects in the asked order (2 most popular first, otherwise newest first), filtered by
     * search, from skip, at most limit of them.
     */
    private void effects(HttpExchange exchange, Map<String, String> form, String base) throws IOException {
        if (!apiKey.equals(form.get("api_key"))) {
            send(exchange, 403, wrap("error", new Gson().toJsonTree("wrong api_key")));
            return;
        }
        List<JsonObject> effects = new ArrayList<>();
        String search = form.get("search");
        for (JsonElement e : catalogue.getAsJsonArray("effects")) {
            if (search == null || str(e.getAsJsonObject(), "name").toLowerCase().contains(search.toLowerCase())) {
                effects.add(e.getAsJsonObject());
            }
        }
        if ("2".equals(form.get("order_by"))) {
            effects.sort(Comparator.comparingInt((JsonObject e) -> e.get("popular").getAsInt()).reversed());
        } else {
            effects.sort(Comparator.comparing((JsonObject e) -> str(e, "added")).reversed());
        }
        int skip = Integer.parseInt(form.getOrDefault("skip", "0"));
        int limit = Integer.parseInt(form.getOrDefault("limit", "10"));
        JsonArray page = new JsonArray();
        for (int i = skip; i < Math.min(effects.size(), skip + limit); i++) {
            JsonObject e = effects.get(i), out = new JsonObject();
            String asset = str(e, "asset");
            out.addProperty("name", str(e, "name"));
            out.addProperty("image_url", base + "media/" + asset + ".png");
            out.addProperty("video_url", base + "media/" + asset + ".mp4");
            out.addProperty("asset_url", base + "media/" + asset + ".zip");
            out.addProperty("asset_name", asset + ".zip");
            out.add("width", e.get("width"));
            out.add("duration", e.get("duration"));
            page.add(out);
        }
        send(exchange, 200, wrap("data", page));
    }

    /**
     * Each call to a feed answers its next page, an empty page after the last, then the first again.
     */
    private JsonArray nextPage(String feed) {
        JsonArray pages = catalogue.getAsJsonObject("feeds").getAsJsonArray(feed);
        int call = feedCalls.computeIfAbsent(feed, f -> new AtomicInteger()).getAndIncrement() % (pages.size() + 1);
        return call < pages.size() ? pages.get(call).getAsJsonArray() : new JsonArray();
    }

    /**
     * The page of a feed that the query's page parameter asks for (the first when none), empty
     * past the last.
     */
    private JsonArray askedPage(String feed, HttpExchange exchange) {
        JsonArray pages = catalogue.getAsJsonObject("feeds").getAsJsonArray(feed);
        String query = exchange.getRequestURI().getRawQuery();
        int page = Integer.parseInt(form(query == null ? "" : query).getOrDefault("page", "0"));
        return page < pages.size() ? pages.get(page).getAsJsonArray() : new JsonArray();
    }

    private static String videoUrl(String base, JsonObject item) {
        return base + "media/" + str(item, "video") + "?id=" + str(item, "id");
    }

    private static String str(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static String wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object.toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Arguments: port, data folder, api key.
     */
    public static void main(String[] args) throws IOException {
        new StubServer(Integer.parseInt(args[0]), new File(args[1]), args[2]);
    }
}
