/*
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server on 127.0.0.1 that
 * serves the /android/... JSON routes, placeholder PNG logos and generated WAV tones as media
 * streams (5 s, or an entry's "seconds"), from the data in stubs/backend-data.json. Activation
 * (/android/login) is always refused.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    private static final String[] MOVIE_KEYS =
            {"id", "name", "plot", "director", "actor", "date", "rating", "onm", "genre"};
    private static final String[] SERIE_KEYS = {"id", "name", "plot", "director", "actor", "date",
            "rating", "onm", "genre", "coverUrl", "backdropUrl"};

    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final Map<String, byte[]> wavCache = new ConcurrentHashMap<>();
    /** Every request's path and query as it arrived, in order, for tests to read. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    // Lookups built once from the data file; the JsonObjects are the data file's own.
    private final Map<Integer, JsonObject> channels = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> movies = new LinkedHashMap<>();
    private final Map<Integer, Integer> movieCategory = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> series = new LinkedHashMap<>();
    private final Map<Integer, Integer> serieCategory = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> episodes = new LinkedHashMap<>();

    private StandInServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        for (JsonElement cat : data.getAsJsonArray("live")) {
            for (JsonElement chn : cat.getAsJsonObject().getAsJsonArray("channels")) {
                channels.put(id(chn), chn.getAsJsonObject());
            }
        }
        for (JsonElement cat : data.getAsJsonArray("movieCategories")) {
            for (JsonElement movie : cat.getAsJsonObject().getAsJsonArray("movies")) {
                movies.put(id(movie), movie.getAsJsonObject());
                movieCategory.put(id(movie), id(cat));
            }
        }
        for (JsonElement cat : data.getAsJsonArray("serieCategories")) {
            for (JsonElement serie : cat.getAsJsonObject().getAsJsonArray("series")) {
                series.put(id(serie), serie.getAsJsonObject());
                serieCategory.put(id(serie), id(cat));
                for (JsonElement season : serie.getAsJsonObject().getAsJsonArray("seasons")) {
                    for (JsonElement ep : season.getAsJsonObject().getAsJsonArray("episodes")) {
                        episodes.put(id(ep), ep.getAsJsonObject());
                    }
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static StandInServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/backend-data.json"));
    }

    public static StandInServer start(int port, Path dataFile) throws IOException {
        return new StandInServer(port, dataFile);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/backend-data.json");
        System.out.println(start(port, dataFile).url());
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            requests.add(ex.getRequestURI().toString());
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String action = q.getOrDefault("action", "");
            if (path.startsWith("/logo/") || path.endsWith(".png") || path.endsWith(".jpg")) {
                logo(ex, path);
            } else if (path.equals("/android/login")) {
                JsonObject refusal = new JsonObject();
                refusal.addProperty("status", 0);
                refusal.addProperty("msg", data.get("loginRefusal").getAsString());
                json(ex, refusal);
            } else if (path.equals("/android/live")) {
                live(ex, action, q);
            } else if (path.equals("/android/movie")) {
                movie(ex, action, q);
            } else if (path.equals("/android/serie")) {
                serie(ex, action, q);
            } else if (path.equals("/android/epg")) {
                JsonObject channel = channels.get(intParam(q, "chn"));
                if (channel != null) json(ex, epg(channel)); else notFound(ex);
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void live(HttpExchange ex, String action, Map<String, String> q) throws IOException {
        if (action.equals("list")) {
            JsonArray out = new JsonArray();
            for (JsonElement cat : data.getAsJsonArray("live")) {
                JsonObject c = pick(cat.getAsJsonObject(), "id", "title", "image", "type");
                JsonArray chns = new JsonArray();
                for (JsonElement chn : cat.getAsJsonObject().getAsJsonArray("channels")) {
                    chns.add(pick(chn.getAsJsonObject(), "id", "title", "image", "url"));
                }
                c.add("channels", chns);
                out.add(c);
            }
            json(ex, out);
        } else if (action.equals("link")) {
            Integer id = intParam(q, "id");
            stream(ex, "live", id, channels.get(id));
        } else {
            notFound(ex);
        }
    }

    private void movie(HttpExchange ex, String action, Map<String, String> q) throws IOException {
        Integer id = intParam(q, "id");
        switch (action) {
            case "categories":
                json(ex, categories(data.getAsJsonArray("movieCategories"), null));
                break;
            case "list": {
                JsonArray out = new JsonArray();
                for (Map.Entry<Integer, Integer> e : movieCategory.entrySet()) {
                    if (e.getValue().equals(intParam(q, "cat"))) out.add(movieJson(e.getKey()));
                }
                json(ex, out);
                break;
            }
            case "info":
                if (movies.containsKey(id)) json(ex, movieJson(id)); else notFound(ex);
                break;
            case "link":
                stream(ex, "movie", id, movies.get(id));
                break;
            default:
                notFound(ex);
        }
    }

    private void serie(HttpExchange ex, String action, Map<String, String> q) throws IOException {
        Integer id = intParam(q, "id");
        switch (action) {
            case "categories":
                json(ex, categories(data.getAsJsonArray("serieCategories"), q.get("type")));
                break;
            case "list": {
                JsonArray out = new JsonArray();
                for (Map.Entry<Integer, Integer> e : serieCategory.entrySet()) {
                    if (e.getValue().equals(intParam(q, "cat"))) out.add(serieJson(e.getKey()));
                }
                json(ex, out);
                break;
            }
            case "info":
                if (series.containsKey(id)) json(ex, serieJson(id)); else notFound(ex);
                break;
            case "seasons":
            case "episodes": {
                if (!series.containsKey(id)) {
                    notFound(ex);
                    break;
                }
                JsonArray out = new JsonArray();
                for (JsonElement s : series.get(id).getAsJsonArray("seasons")) {
                    JsonArray eps = s.getAsJsonObject().getAsJsonArray("episodes");
                    if (action.equals("seasons")) {
                        JsonObject season = pick(s.getAsJsonObject(), "id", "name", "plot");
                        season.addProperty("episodes", eps.size());
                        out.add(season);
                        continue;
                    }
                    for (JsonElement e : eps) {
                        JsonObject ep = pick(e.getAsJsonObject(),
                                "id", "name", "plot", "episodeNumber", "onm");
                        ep.addProperty("seasonNumber", id(s));
                        out.add(ep);
                    }
                }
                json(ex, out);
                break;
            }
            case "link":
                stream(ex, "episode", id, episodes.get(id));
                break;
            case "config":
                json(ex, data.get("seriesConfig"));
                break;
            default:
                notFound(ex);
        }
    }

    // ---- content ----

    private JsonArray categories(JsonArray cats, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement cat : cats) {
            JsonObject c = cat.getAsJsonObject();
            if (type == null || (c.has("type") && c.get("type").getAsString().equals(type))) {
                out.add(pick(c, "id", "title", "image"));
            }
        }
        return out;
    }

    private JsonObject movieJson(int id) {
        JsonObject m = pick(movies.get(id), MOVIE_KEYS);
        m.addProperty("categoryId", movieCategory.get(id));
        return m;
    }

    private JsonObject serieJson(int id) {
        JsonObject s = pick(series.get(id), SERIE_KEYS);
        s.addProperty("categoryId", serieCategory.get(id));
        return s;
    }

    /** Now/next from the channel's programmes, repeated end to end since the epoch. */
    private static JsonObject epg(JsonObject channel) {
        JsonObject out = new JsonObject();
        if (!channel.has("programmes")) return out;
        JsonArray progs = channel.getAsJsonArray("programmes");
        long cycle = 0;
        for (JsonElement p : progs) cycle += minutes(p) * 60;
        if (cycle == 0) return out;
        long now = System.currentTimeMillis() / 1000;
        long start = now - now % cycle;
        int i = 0;
        while (start + minutes(progs.get(i)) * 60 <= now) {
            start += minutes(progs.get(i)) * 60;
            i++;
        }
        long end = start + minutes(progs.get(i)) * 60;
        JsonObject cur = progs.get(i).getAsJsonObject();
        JsonObject next = progs.get((i + 1) % progs.size()).getAsJsonObject();
        out.addProperty("tC", cur.get("title").getAsString());
        out.addProperty("sC", start);
        out.addProperty("eC", end);
        out.addProperty("dC", cur.get("desc").getAsString());
        out.addProperty("tN", next.get("title").getAsString());
        out.addProperty("sN", end);
        out.addProperty("eN", end + minutes(next) * 60);
        out.addProperty("dN", next.get("desc").getAsString());
        return out;
    }

    private void logo(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        boolean isLogo = path.startsWith("/logo/");
        if (isLogo && (parts.length != 4 || !parts[2].matches("chn|cat|vod|serie"))) {
            notFound(ex);
            return;
        }
        int rgb = (isLogo ? parts[2] + parts[3] : path).hashCode() * 0x9E3779B1;
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 160; x++) img.setRGB(x, y, (rgb & 0xFFFFFF) | 0x404040);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    /**
     * An 8 kHz 16-bit mono sine tone, as long as the entry's optional "seconds" (else 5); answers
     * "Range: bytes=N-" with 206.
     */
    private void stream(HttpExchange ex, String kind, Integer id, JsonObject entry) throws IOException {
        if (entry == null) {
            notFound(ex);
            return;
        }
        int seconds = entry.has("seconds") ? entry.get("seconds").getAsInt() : 5;
        byte[] wav = wavCache.computeIfAbsent(kind + ":" + id, k -> tone(220 + (id % 12) * 40, seconds));
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            send(ex, 200, "audio/wav", wav);
            return;
        }
        String[] r = range.substring(6).split("-", -1);
        long from = Long.parseLong(r[0]);
        long to = r[1].isEmpty() ? wav.length - 1 : Math.min(Long.parseLong(r[1]), wav.length - 1);
        if (from >= wav.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + wav.length);
            send(ex, 416, "audio/wav", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + wav.length);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(wav, (int) from, part, 0, part.length);
        send(ex, 206, "audio/wav", part);
    }

    private static byte[] tone(int hz, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        int dataLen = samples * 2;
        byte[] b = new byte[44 + dataLen];
        putAscii(b, 0, "RIFF");
        putLe(b, 4, 36 + dataLen, 4);
        putAscii(b, 8, "WAVEfmt ");
        putLe(b, 16, 16, 4);        // fmt chunk size
        putLe(b, 20, 1, 2);         // PCM
        putLe(b, 22, 1, 2);         // mono
        putLe(b, 24, rate, 4);
        putLe(b, 28, rate * 2, 4);  // byte rate
        putLe(b, 32, 2, 2);         // block align
        putLe(b, 34, 16, 2);        // bits per sample
        putAscii(b, 36, "data");
        putLe(b, 40, dataLen, 4);
        for (int i = 0; i < samples; i++) {
            putLe(b, 44 + i * 2, (int) (Math.sin(2 * Math.PI * hz * i / rate) * 8000), 2);
        }
        return b;
    }

    // ---- helpers ----

    private static void putAscii(byte[] b, int at, String s) {
        System.arraycopy(s.getBytes(StandardCharsets.US_ASCII), 0, b, at, s.length());
    }

    private static void putLe(byte[] b, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) b[at + i] = (byte) (value >> (8 * i));
    }

    private static int id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsInt();
    }

    private static long minutes(JsonElement programme) {
        return programme.getAsJsonObject().get("minutes").getAsLong();
    }

    /** Copies the keys in order; a missing key becomes "", a path value gets the server's URL. */
    private JsonObject pick(JsonObject src, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            JsonElement v = src.get(k);
            if (v == null || v.isJsonNull()) {
                out.addProperty(k, "");
            } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()
                    && v.getAsString().startsWith("/")) {
                out.addProperty(k, url() + v.getAsString());
            } else {
                out.add(k, v);
            }
        }
        return out;
    }

    private static Integer intParam(Map<String, String> q, String name) {
        try {
            return Integer.valueOf(q.get(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "application/json; charset=utf-8",
                "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
