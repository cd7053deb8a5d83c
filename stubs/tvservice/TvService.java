package tvservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the TV web service, written for this project: the real service can't be reached
 * here. It serves on 127.0.0.1 a small data set of its own, stations and providers, categories
 * with subcategories, and a week of programmes placed around today, filtered as each request
 * asks, and it keeps like counts per title hash. Programme lists carry an ETag and are answered
 * 304 when the client already has them. Its recommendations are its programmes flagged as
 * recommended that start today or tomorrow.
 *
 * Start it with TvService.start(0) (any free port) or run main with a port; the app is pointed
 * at it by the "programtv.ws.url" system property. It also answers the update check at
 * version/?bundle_id=...&platform=... ("programtv.update.url").
 */
public class TvService {

    private static final String[][] STATIONS = {
            {"1", "TVP 1"}, {"2", "TVP 2"}, {"3", "Polsat"}, {"4", "TVN"}, {"5", "TV 4"}, {"6", "TVN 24"}};
    private static final Object[][] PROVIDERS = {
            {31, "Telewizja naziemna", new int[]{1, 2, 3, 4, 5}}, {32, "Telewizja kablowa", new int[]{1, 2, 3, 4, 5, 6}}};
    private static final Object[][] CATEGORIES = {
            {"Film", 0xFFD0021B, new String[]{"Komedia", "Dramat"}},
            {"Serial", 0xFF4A90E2, new String[]{"Obyczajowy", "Kryminalny"}},
            {"Sport", 0xFF7ED321, new String[]{"Piłka nożna"}},
            {"Informacje", 0xFF9013FE, new String[]{"Wiadomości"}}};
    /**
     * Title, category, subcategory, minutes, serial, cast ("Actor (Role), ..."): a day's schedule
     * repeats these in turn.
     */
    private static final Object[][] SHOWS = {
            {"Wiadomości", "Informacje", "Wiadomości", 30, false, ""},
            {"Ranczo", "Serial", "Obyczajowy", 60, true, "Jan Kowalski (Wójt), Anna Nowak (Nauczycielka)"},
            {"Liga Mistrzów", "Sport", "Piłka nożna", 120, false, ""},
            {"Miś", "Film", "Komedia", 105, false, "Tomasz Nowicki (Prezes), Ewa Dąbrowska (Sekretarka)"},
            {"Komisarz Alex", "Serial", "Kryminalny", 45, true, "Marek Wójcik (Komisarz), Maria Mazur (Aspirantka)"},
            {"Pianista", "Film", "Dramat", 150, false, "Michał Kamiński (Pianista), Zofia Lis (Sąsiadka)"}};
    private static final int DAYS_BEFORE = 1;
    private static final int DAYS_AFTER = 7;

    private final HttpServer server;
    private final List<Map<String, Object>> programs = new ArrayList<>();
    private long todayStart;
    private final Map<String, Integer> likes = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    public static TvService start(int port) throws IOException {
        return new TvService(port);
    }

    public static void main(String[] args) throws IOException {
        TvService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("TV service on " + service.url());
    }

    private TvService(int port) throws IOException {
        makePrograms();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void makePrograms() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -DAYS_BEFORE);
        for (int d = 0; d <= DAYS_BEFORE + DAYS_AFTER; d++) {
            long dayStart = day.getTimeInMillis() / 1000;
            if (d == DAYS_BEFORE) {
                todayStart = dayStart;
            }
            for (String[] station : STATIONS) {
                int sid = Integer.parseInt(station[0]);
                long start = dayStart;
                for (int n = 0; start < dayStart + 24 * 3600; n++) {
                    Object[] show = SHOWS[(n + sid + d) % SHOWS.length];
                    long end = start + (Integer) show[3] * 60;
                    programs.add(program(sid * 100000 + d * 1000 + n, sid, show, start, end, d + 1));
                    start = end;
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // A programme aired more than once (the same title and episode) is of type 2.
        Function<Map<String, Object>, String> airing = program -> program.get("title") + "/" + program.get("episode");
        Map<String, Integer> airings = new HashMap<>();
        programs.forEach(program -> airings.merge(airing.apply(program), 1, Integer::sum));
        programs.forEach(program -> program.put("type", airings.get(airing.apply(program)) > 1 ? 2 : 0));
    }

    private static Map<String, Object> program(int id, int sid, Object[] show, long start, long end, int episode) {
        Map<String, Object> program = new LinkedHashMap<>();
        boolean serial = (Boolean) show[4];
        program.put("id", id);
        program.put("title", show[0]);
        program.put("description", "Opis programu " + show[0] + ".");
        program.put("stationId", sid);
        program.put("startTime", start);
        program.put("endTime", end);
        program.put("duration", show[3]);
        program.put("season", serial ? 1 : -1);
        program.put("episode", serial ? episode : -1);
        program.put("year", 2016);
        program.put("country", "Polska");
        program.put("cast", show[5]);
        program.put("director", "Adam Wiśniewski");
        program.put("recommended", id % 7 == 0);
        program.put("highlighted", id % 5 == 0);
        // A programme's category comes whole, as the category list gives it: the app stores it
        // under its name over the one it had.
        program.put("categories", Collections.singletonList(category(show[1])));
        program.put("subcategories", names(show[2]));
        return program;
    }

    private static List<Map<String, Object>> names(Object... names) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object name : names) {
            Map<String, Object> named = new HashMap<>();
            named.put("name", name);
            list.add(named);
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String[] parts = path.substring(1).split("/");
        Object body;
        if (path.equals("/stations")) {
            body = stationsAndProviders();
        } else if (path.equals("/categories")) {
            body = categories();
        } else if (parts[0].equals("program") && parts.length == 2) {
            body = find(Integer.parseInt(parts[1]));
        } else if (path.equals("/programs")) {
            body = programs(Integer.parseInt(query.get("station")), Long.parseLong(query.get("from")),
                    Long.parseLong(query.get("to")));
        } else if (path.equals("/recommended")) {
            body = recommended();
        } else if (parts[0].equals("station") && parts.length == 3) {
            body = programs(Integer.parseInt(parts[1]), 0, Long.MAX_VALUE);
        } else if (path.equals("/version/")) {
            body = version(query.get("bundle_id"), query.get("platform"));
        } else if (parts[0].equals("counter") && parts.length == 2) {
            int change = query.containsKey("increment") ? 1 : query.containsKey("decrement") ? -1 : 0;
            body = likes.merge(parts[1], Math.max(0, change), (count, delta) -> Math.max(0, count + change));
        } else {
            body = null;
        }
        String json = gson.toJson(body);
        String etag = "\"" + Integer.toHexString(json.hashCode()) + "\"";
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.getResponseHeaders().set("ETag", etag);
            exchange.sendResponseHeaders(304, -1);
        } else {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.getResponseHeaders().set("ETag", etag);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** Version info for the update check: 4.0.10, newer than the app's 4.0.8 (a text compare would call it older). */
    private static Map<String, Object> version(String bundleId, String platform) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("appName", "Program TV");
        map.put("storeUrl", "https://play.google.com/store/apps/details?id=" + bundleId);
        map.put("buildNumber", 9999);
        map.put("versionName", "4.0.10");
        map.put("bundleId", bundleId);
        map.put("platform", platform);
        return map;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        return query;
    }

    private Map<String, Object> find(int id) {
        for (Map<String, Object> program : programs) {
            if ((Integer) program.get("id") == id) {
                return program;
            }
        }
        return null;
    }

    /** The station's programmes that are on at some moment between from and to. */
    private List<Map<String, Object>> programs(int sid, long from, long to) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> program : programs) {
            if ((Integer) program.get("stationId") == sid && (Long) program.get("endTime") > from
                    && (Long) program.get("startTime") < to) {
                found.add(program);
            }
        }
        return found;
    }

    /** The recommended programmes of today and tomorrow, each as a recommendation gives it. */
    private List<Map<String, Object>> recommended() {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> program : programs) {
            long start = (Long) program.get("startTime");
            if ((Boolean) program.get("recommended") && start >= todayStart && start < todayStart + 2 * 24 * 3600) {
                Map<String, Object> recommended = new LinkedHashMap<>();
                for (String key : new String[]{"id", "title", "description", "photo", "stationId", "startTime"}) {
                    recommended.put(key, program.get(key));
                }
                found.add(recommended);
            }
        }
        return found;
    }

    private static Map<String, Object> station(String[] station) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("sid", Integer.parseInt(station[0]));
        map.put("title", station[1]);
        return map;
    }

    private static Map<String, Object> stationsAndProviders() {
        List<Map<String, Object>> stations = new ArrayList<>();
        for (String[] station : STATIONS) {
            stations.add(station(station));
        }
        List<Map<String, Object>> providers = new ArrayList<>();
        for (Object[] provider : PROVIDERS) {
            List<Map<String, Object>> own = new ArrayList<>();
            for (int sid : (int[]) provider[2]) {
                own.add(station(STATIONS[sid - 1]));
            }
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", provider[0]);
            map.put("name", provider[1]);
            map.put("stations", own);
            providers.add(map);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("stations", stations);
        body.put("providers", providers);
        return body;
    }

    private static Map<String, Object> category(Object name) {
        for (Object[] category : CATEGORIES) {
            if (category[0].equals(name)) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("name", category[0]);
                map.put("color", category[1]);
                map.put("subcategories", names((Object[]) category[2]));
                return map;
            }
        }
        throw new IllegalArgumentException("No category " + name);
    }

    private static Map<String, Object> categories() {
        List<Map<String, Object>> categories = new ArrayList<>();
        for (Object[] category : CATEGORIES) {
            categories.add(category(category[0]));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("categories", categories);
        return body;
    }
}
