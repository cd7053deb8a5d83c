// Stand-in ad server for development and tests (not the real ad server): a plain HTTP server on
// 127.0.0.1 that answers the SDK's advert request from adserver-slots.json beside this file.
package pl.melnolia.saggitarius.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers:
 * <ul>
 * <li>/mapp.js?rekid=N&amp;... with the next slot set for N from the data file (round the list)
 * and a "Set-Cookie: statid=..." header; an unknown rekid gets 404 with an empty body;</li>
 * <li>/body/&lt;name&gt; with the data file's external body of that name (404 if none);</li>
 * <li>/pixel/&lt;name&gt;, /img/&lt;name&gt; and /click/&lt;name&gt; with a small image;</li>
 * <li>/vad.xml?rekid=N&amp;... with the data file's VAST preroll for N (an empty VAST if none);</li>
 * <li>/player/mid/&lt;mid&gt; with the data file's clip info for that clip (404 if none);</li>
 * <li>/media/&lt;name&gt; with a few bytes of MP4 header made here (playback in tests runs on
 * Robolectric's media player, which is told the length of these addresses);</li>
 * <li>POST /netsprint with the data file's Netsprint reply for the first placement's hash.</li>
 * </ul>
 * Every request is counted by path, and its Cookie header kept, so tests can check that pixels
 * were fired and cookies sent.
 * In the data, "{server}" stands for this server's address. The SDK is pointed here with the
 * system property "saggitarius.server" set to {@link #getAdvertUrl()}.
 * Run: java ... pl.melnolia.saggitarius.standin.StandInAdServer [port] [data file]
 */
public class StandInAdServer {
    public static final String DEFAULT_DATA = "stubs/pl/melnolia/saggitarius/standin/adserver-slots.json";

    /** 1x1 grey GIF answered for pixels, images and clicks. */
    /** An MP4 "ftyp" box: all the media file the server has. */
    private static final byte[] MEDIA = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};

    private static final String EMPTY_VAST = "<VAST version=\"2.0\"></VAST>";

    private static final byte[] PIXEL = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -98, -98, -98, 0, 0, 0,
            33, -7, 4, 0, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> turns = new ConcurrentHashMap<>();
    private final Map<String, String> cookies = new ConcurrentHashMap<>();

    public StandInAdServer(int port, File dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = new JsonParser().parse(json.replace("{server}", address)).getAsJsonObject();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public StandInAdServer(int port) throws IOException {
        this(port, new File(DEFAULT_DATA));
    }

    /** The value for the "saggitarius.server" property: the advert request's base. */
    public String getAdvertUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mapp.js?";
    }

    /** How many requests reached this path (e.g. "/pixel/235026-005"). */
    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    /** The Cookie header of the last request to this path ("" if it had none). */
    public String lastCookie(String path) {
        return cookies.get(path);
    }

    /** The slot sets the data holds for a rekid, in the order they are served; null if none. */
    public JsonArray slotSets(String rekId) {
        JsonElement sets = data.getAsJsonObject("rekids").get(rekId);
        return sets == null ? null : sets.getAsJsonArray();
    }

    /** Makes the next request for this rekid get the slot set at this index. */
    public void serveNext(String rekId, int set) {
        turns.put(rekId, new AtomicInteger(set));
    }

    /** The address of a media file of this server, e.g. "preroll.mp4". */
    public String mediaUrl(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/media/" + name;
    }

    /** The address of a clip's info, for the player's setVideoClipUrl. */
    public String clipUrl(String mid) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/player/mid/" + mid;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.computeIfAbsent(path, key -> new AtomicInteger()).incrementAndGet();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        cookies.put(path, cookie == null ? "" : cookie);
        if (path.equals("/mapp.js")) {
            String rekId = query(exchange.getRequestURI().getRawQuery(), "rekid");
            JsonArray sets = rekId == null ? null : slotSets(rekId);
            if (sets == null || sets.size() == 0) {
                send(exchange, 404, "application/javascript", new byte[0]);
                return;
            }
            int turn = turns.computeIfAbsent(rekId, key -> new AtomicInteger()).getAndIncrement();
            exchange.getResponseHeaders().add("Set-Cookie", "statid=standin-" + rekId + "; path=/");
            send(exchange, 200, "application/javascript", sets.get(turn % sets.size()).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/body/")) {
            JsonElement body = data.getAsJsonObject("bodies").get(path.substring("/body/".length()));
            if (body == null) {
                send(exchange, 404, "text/html", new byte[0]);
            } else {
                send(exchange, 200, "text/html; charset=utf-8", body.getAsString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/vad.xml")) {
            String rekId = query(exchange.getRequestURI().getRawQuery(), "rekid");
            JsonElement vast = rekId == null ? null : data.getAsJsonObject("vast").get(rekId);
            send(exchange, 200, "text/xml; charset=utf-8", (vast == null ? EMPTY_VAST : vast.getAsString()).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/player/mid/")) {
            JsonElement clip = data.getAsJsonObject("clips").get(path.substring("/player/mid/".length()));
            if (clip == null) {
                send(exchange, 404, "application/json", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", clip.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/media/")) {
            send(exchange, 200, "video/mp4", MEDIA);
        } else if (path.equals("/netsprint") && exchange.getRequestMethod().equals("POST")) {
            JsonObject post = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            String hash = post.getAsJsonArray("placements").get(0).getAsJsonObject().get("hash").getAsString();
            JsonElement reply = data.getAsJsonObject("netsprint").get(hash);
            if (reply == null) {
                send(exchange, 404, "application/json", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/pixel/") || path.startsWith("/img/") || path.startsWith("/click/")) {
            send(exchange, 200, "image/gif", PIXEL);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static String query(String rawQuery, String name) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.substring(0, equals).equals(name)) {
                    return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInAdServer server = new StandInAdServer(port, new File(args.length > 1 ? args[1] : DEFAULT_DATA));
        System.out.println("-Dsaggitarius.server=" + server.getAdvertUrl());
    }
}
