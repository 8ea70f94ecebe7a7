// Stand-in for the app's backend server, for development and tests only.
// JDK only; run from the project root: java stubs/server/Server.java [port] [dataDir]
// (defaults 8080 and stubs/server). State is kept in memory; the organisation's lists
// (menus, spots, activities, notifications) are read from dataDir/data.txt at start.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Server {
    private static final Map<String, String[]> FIELDS = Map.of(
            "menu", new String[] {"id", "name"},
            "spot", new String[] {"name", "latitude", "longitude"},
            "activity", new String[] {"id", "adate", "title", "description"},
            "notification", new String[] {"title", "message", "datetime"});

    private static final Map<String, List<Map<String, String>>> lists = new HashMap<>();
    private static final List<Map<String, String>> accounts = new ArrayList<>();
    private static final List<Map<String, String>> requests = new ArrayList<>();
    private static final List<Map<String, String>> chats = new ArrayList<>();
    private static Path dataDir;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        dataDir = Path.of(args.length > 1 ? args[1] : "stubs/server");
        for (String kind : FIELDS.keySet()) lists.put(kind, new ArrayList<>());
        for (String line : Files.readAllLines(dataDir.resolve("data.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|", -1);
            String[] names = FIELDS.get(parts[0]);
            if (names == null || parts.length != names.length + 1) {
                throw new IllegalArgumentException("bad line in data.txt: " + line);
            }
            lists.get(parts[0]).add(row(names, java.util.Arrays.copyOfRange(parts, 1, parts.length)));
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", Server::handle);
        server.start();
        System.out.println("server listening on http://localhost:" + port + "/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("activitypics/")) {
                String name = path.substring("activitypics/".length());
                Path file = dataDir.resolve("activitypics").resolve(name);
                if (name.matches("[0-9A-Za-z_-]+\\.png") && Files.isRegularFile(file)) {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                } else {
                    ex.sendResponseHeaders(404, -1);
                }
                return;
            }
            Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String json;
            synchronized (Server.class) {
                List<Map<String, String>> reply = dispatch(path, p);
                json = reply == null ? null : toJson(reply);
            }
            if (json == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static List<Map<String, String>> dispatch(String path, Map<String, String> p) {
        switch (path) {
            case "registration": {
                if (findAccount("mobileno", p.get("mobileno")) != null) return status("exists");
                String id = String.valueOf(accounts.size() + 1);
                Map<String, String> a = new LinkedHashMap<>();
                a.put("id", id);
                for (String k : new String[] {"type", "name", "address", "mobileno", "email", "password", "firebaseId"}) {
                    a.put(k, p.get(k));
                }
                a.put("joiningdate", LocalDate.now().toString());
                accounts.add(a);
                return List.of(row(new String[] {"status", "id", "joiningdate"},
                        new String[] {"success", id, a.get("joiningdate")}));
            }
            case "login": {
                Map<String, String> a = findAccount("mobileno", p.get("mobileno"));
                if (a == null || !a.get("password").equals(p.get("password"))) return status("failed");
                Map<String, String> r = new LinkedHashMap<>();
                r.put("status", "success");
                for (String k : new String[] {"id", "type", "name", "address", "mobileno", "email", "joiningdate"}) {
                    r.put(k, a.get(k));
                }
                return List.of(r);
            }
            case "menus": return lists.get("menu");
            case "spots": return lists.get("spot");
            case "activities": return lists.get("activity");
            case "notifications": return lists.get("notification");
            case "newrequest": {
                if (findAccount("id", p.get("donorid")) == null) return status("failed");
                Map<String, String> r = new LinkedHashMap<>();
                r.put("id", String.valueOf(requests.size() + 1));
                for (String k : new String[] {"donorid", "latitude", "longitude", "address", "pickuptime", "menus", "persons"}) {
                    r.put(k, p.get(k));
                }
                r.put("status", "Requested");
                r.put("requesteddate", LocalDate.now().toString());
                r.put("volunteerid", "0");
                requests.add(r);
                return status("success");
            }
            case "pickuprequests": {
                String donorid = p.get("donorid");
                String volunteerid = p.get("volunteerid");
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> r : requests) {
                    boolean match = !donorid.equals("0") ? r.get("donorid").equals(donorid)
                            : r.get("status").equals("Requested") || r.get("volunteerid").equals(volunteerid);
                    if (match) out.add(requestRow(r));
                }
                return out;
            }
            case "updaterequest": {
                Map<String, String> r = findRequest(p.get("requestid"));
                String status = p.get("status");
                String volunteerid = p.get("volunteerid");
                if (r == null) return status("failed");
                if (status.equals("Accepted") && r.get("status").equals("Requested")) {
                    r.put("status", "Accepted");
                    r.put("volunteerid", volunteerid);
                    return status("success");
                }
                if (status.equals("Distributed") && r.get("status").equals("Accepted")
                        && r.get("volunteerid").equals(volunteerid)) {
                    r.put("status", "Distributed");
                    return status("success");
                }
                return status("failed");
            }
            case "chat": return chats;
            case "sendchat": {
                if (p.get("message").isEmpty()) return status("failed");
                chats.add(row(new String[] {"id", "sender", "datetime", "message"}, new String[] {
                        String.valueOf(chats.size() + 1), p.get("sender"),
                        LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                        p.get("message")}));
                return status("success");
            }
            default: return null;
        }
    }

    private static Map<String, String> requestRow(Map<String, String> r) {
        Map<String, String> donor = findAccount("id", r.get("donorid"));
        Map<String, String> vol = r.get("volunteerid").equals("0") ? null : findAccount("id", r.get("volunteerid"));
        Map<String, String> o = new LinkedHashMap<>();
        o.put("id", r.get("id"));
        o.put("donorid", r.get("donorid"));
        o.put("donorname", donor.get("name"));
        o.put("donormobileno", donor.get("mobileno"));
        o.put("volunteerid", r.get("volunteerid"));
        o.put("volunteername", vol == null ? "" : vol.get("name"));
        o.put("volunteermobileno", vol == null ? "" : vol.get("mobileno"));
        for (String k : new String[] {"latitude", "longitude", "address", "menus", "requesteddate", "pickuptime", "status", "persons"}) {
            o.put(k, r.get(k));
        }
        o.put("vremark", "");
        o.put("dremark", "");
        return o;
    }

    private static Map<String, String> findAccount(String key, String value) {
        for (Map<String, String> a : accounts) if (a.get(key).equals(value)) return a;
        return null;
    }

    private static Map<String, String> findRequest(String id) {
        for (Map<String, String> r : requests) if (r.get("id").equals(id)) return r;
        return null;
    }

    private static Map<String, String> row(String[] keys, String[] values) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) m.put(keys[i], values[i]);
        return m;
    }

    private static List<Map<String, String>> status(String s) {
        return List.of(Map.of("status", s));
    }

    /** Parses an x-www-form-urlencoded body; absent parameters read as "". */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>() {
            @Override public String get(Object k) { return getOrDefault(k, ""); }
        };
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String toJson(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("{\"data\":[");
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, e.getKey()).append(':');
                quote(sb, e.getValue());
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    private static StringBuilder quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"');
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
