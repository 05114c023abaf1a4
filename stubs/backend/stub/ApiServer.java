// A stand-in for the app's backend, for tests only: it answers the actions that the app calls
// on /api.php, computing every answer from the catalogue data beside it
// (stubs/backend/catalog.txt) and from the request. It listens on 127.0.0.1, port 80 (http)
// and port 443 (https, with the self-signed certificate that the build makes in target/stub.p12).
// Registrations, logins, enquiries and gallery additions are kept in memory while it runs.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    /** Where the catalogue, the key store and its password are looked for (system properties override). */
    static final String CATALOG = System.getProperty("stub.catalog", "stubs/backend/catalog.txt");
    static final String KEYSTORE = System.getProperty("stub.keystore", "target/stub.p12");
    static final String PASSWORD = System.getProperty("stub.password", "stubpass");
    /** Host that the thumb_image URLs name. */
    static final String IMAGE_BASE = "http://www.catalog.example/img/";

    private static HttpServer http;

    // The data, guarded by LOCK.
    private static final Object LOCK = new Object();
    private static final List<String[]> categories = new ArrayList<>();   // id, parent, name, description
    private static final List<String[]> suppliers = new ArrayList<>();    // see catalog.txt
    private static final List<String[]> images = new ArrayList<>();       // id, category, name
    private static final List<Map<String, String>> users = new ArrayList<>();
    private static final Map<String, List<String>> userImages = new LinkedHashMap<>();
    private static final Map<String, List<Map<String, String>>> posts = new LinkedHashMap<>();

    private ApiServer() {
    }

    /** Starts both servers once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        load();
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        });
        HttpHandler handler = ApiServer::handle;

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Set up the JDK's TLS tables now, before Robolectric may put its own security provider
        // first (with it, their first set-up fails).
        ssl.createSSLEngine();
        SSLContext.getDefault().createSSLEngine();

        HttpServer h = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        } catch (IOException e) {
            h.stop(0);
            throw e;
        }
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : Arrays.asList(h, s)) {
            server.createContext("/", handler);
            server.setExecutor(executor);
            server.start();
        }
        http = h;
    }

    /** The form fields of every POST so far to the given action, oldest first (copies). */
    public static List<Map<String, String>> posted(String action) {
        synchronized (LOCK) {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> m : posts.getOrDefault(action, Collections.emptyList())) {
                out.add(new LinkedHashMap<>(m));
            }
            return out;
        }
    }

    // ---------------------------------------------------------------- data

    private static void load() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(CATALOG), StandardCharsets.UTF_8);
        synchronized (LOCK) {
            categories.clear();
            suppliers.clear();
            images.clear();
            users.clear();
            userImages.clear();
            posts.clear();
            for (String line : lines) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                String[] rest = Arrays.copyOfRange(f, 1, f.length);
                switch (f[0]) {
                    case "category":
                        categories.add(rest);
                        break;
                    case "supplier":
                        suppliers.add(rest);
                        break;
                    case "image":
                        images.add(rest);
                        break;
                    case "user":
                        Map<String, String> u = new LinkedHashMap<>();
                        u.put("uid", rest[0]);
                        u.put("mobilenumber", rest[1]);
                        u.put("userpassword", rest[2]);
                        u.put("contact_person", rest[3]);
                        users.add(u);
                        userImages.put(rest[0], new ArrayList<>(split(rest[4])));
                        break;
                    default:
                        throw new IOException("unknown record in " + CATALOG + ": " + line);
                }
            }
        }
    }

    private static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static String[] category(String id) {
        for (String[] c : categories) {
            if (c[0].equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static List<String[]> children(String parent) {
        List<String[]> out = new ArrayList<>();
        for (String[] c : categories) {
            if (c[1].equals(parent)) {
                out.add(c);
            }
        }
        return out;
    }

    private static Map<String, Object> item(String id, String name, boolean withCount) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("thumb_image", IMAGE_BASE + id + ".png");
        if (withCount) {
            m.put("child_count", String.valueOf(children(id).size()));
        }
        return m;
    }

    private static List<Object> items(List<String[]> cats, boolean withCount) {
        List<Object> out = new ArrayList<>();
        for (String[] c : cats) {
            out.add(item(c[0], c[2], withCount));
        }
        return out;
    }

    /** "All", "all", empty or missing match anything; otherwise equal ignoring case. */
    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equalsIgnoreCase("all") || filter.equalsIgnoreCase(value);
    }

    private static List<String[]> suppliersOf(String categoryId) {
        List<String[]> out = new ArrayList<>();
        for (String[] s : suppliers) {
            if (categoryId != null && split(s[9]).contains(categoryId)) {
                out.add(s);
            }
        }
        return out;
    }

    private static Map<String, Object> userAnswer(Map<String, String> u, String msg) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("name", u.get("contact_person"));
        user.put("mobilenumber", u.get("mobilenumber"));
        return map("status", "200", "msg", msg, "recid", u.get("uid"), "uid", u.get("uid"), "user", user);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- actions

    /** Computes the answer to one action; null for an unknown action. */
    static Object answer(String action, Map<String, String> p) {
        synchronized (LOCK) {
            switch (action) {
                case "WhereIsWhatV2": {
                    String id = p.getOrDefault("category_id", "0");
                    return map("result", map("where_is_what", items(children("0"), false),
                            "sub_category", items(children(id), false)));
                }
                case "WhereIsWhat":
                    return map("result", items(children(p.getOrDefault("category_id", "")), true));
                case "WhereIsWhatCategory":
                    return map("result", map("category", items(children(p.getOrDefault("category_id", "")), true)));
                case "SingleCategoryDetail": {
                    List<Object> out = new ArrayList<>();
                    String[] c = category(p.getOrDefault("category_id", ""));
                    if (c != null) {
                        Map<String, Object> m = item(c[0], c[2], false);
                        m.put("description", c[3]);
                        out.add(m);
                    }
                    return map("result", out);
                }
                case "get_country_city_type_array": {
                    String type = p.getOrDefault("type", "");
                    int field = type.equals("country") ? 5 : type.equals("city") ? 3 : type.equals("type") ? 6 : -1;
                    List<Object> out = new ArrayList<>();
                    if (field >= 0) {
                        Set<String> seen = new LinkedHashSet<>();
                        for (String[] s : suppliersOf(p.get("product_id"))) {
                            seen.add(s[field]);
                        }
                        for (String v : seen) {
                            out.add(map(type, v));
                        }
                    }
                    return map("result", out);
                }
                case "Suppliers": {
                    List<Object> out = new ArrayList<>();
                    for (String[] s : suppliersOf(p.get("category_id"))) {
                        if (matches(p.get("comp_type"), s[6]) && matches(p.get("city"), s[3])
                                && matches(p.get("country"), s[5])) {
                            out.add(map("id", s[0], "name", s[1], "village", s[2], "city", s[3], "state", s[4],
                                    "country", s[5], "company_description", s[7], "product_detail", s[8]));
                        }
                    }
                    return map("row", out);
                }
                case "saveUserDetail": {
                    String mobile = p.getOrDefault("mobilenumber", "").trim();
                    String password = p.getOrDefault("userpassword", "");
                    if (mobile.isEmpty() || password.isEmpty()) {
                        return map("status", "400", "msg", "Mobile number and password are required.");
                    }
                    int max = 0;
                    for (Map<String, String> u : users) {
                        if (u.get("mobilenumber").equals(mobile)) {
                            return map("status", "400", "msg", "Mobile number already registered.");
                        }
                        max = Math.max(max, Integer.parseInt(u.get("uid")));
                    }
                    Map<String, String> u = new LinkedHashMap<>(p);
                    u.put("uid", String.valueOf(max + 1));
                    u.put("mobilenumber", mobile);
                    u.putIfAbsent("contact_person", "");
                    users.add(u);
                    userImages.put(u.get("uid"), new ArrayList<>());
                    return userAnswer(u, "Registration successful.");
                }
                case "login": {
                    String mobile = p.getOrDefault("mobilenumber", "").trim();
                    for (Map<String, String> u : users) {
                        if (u.get("mobilenumber").equals(mobile)
                                && u.get("userpassword").equals(p.getOrDefault("userpassword", ""))) {
                            return userAnswer(u, "Login successful.");
                        }
                    }
                    return map("status", "401", "msg", "Wrong mobile number or password.");
                }
                case "saveUserSupplier":
                    return map("status", "200", "msg", "Your requirement has been sent to the suppliers.");
                case "SendEnquiry":
                    return map("status", "200", "msg", "Your enquiry has been sent.");
                case "selectImages": {
                    List<Object> out = new ArrayList<>();
                    for (String[] im : images) {
                        if (im[1].equals(p.get("category"))) {
                            out.add(item(im[0], im[2], false));
                        }
                    }
                    return map("data", out, "total_count", String.valueOf(out.size()));
                }
                case "product_image_list": {
                    List<Object> out = new ArrayList<>();
                    for (String id : userImages.getOrDefault(p.getOrDefault("user_id", ""), Collections.emptyList())) {
                        for (String[] im : images) {
                            if (im[0].equals(id)) {
                                out.add(item(im[0], im[2], false));
                            }
                        }
                    }
                    return map("result", out);
                }
                case "add_product_image": {
                    List<String> mine = userImages.get(p.getOrDefault("user_id", ""));
                    String image = p.getOrDefault("image_id", "");
                    boolean known = false;
                    for (String[] im : images) {
                        known |= im[0].equals(image);
                    }
                    if (mine == null) {
                        return map("status", "400", "msg", "Unknown user.");
                    }
                    if (!known) {
                        return map("status", "400", "msg", "Unknown image.");
                    }
                    if (mine.contains(image)) {
                        return map("status", "200", "msg", "The product is already in your gallery.");
                    }
                    mine.add(image);
                    return map("status", "200", "msg", "Product added to your gallery.");
                }
                default:
                    return null;
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static final Pattern IMAGE_PATH = Pattern.compile("/img/(\\d+)\\.png");

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher img = IMAGE_PATH.matcher(path);
            if (img.matches()) {
                send(ex, 200, "image/png", png(img.group(1)));
            } else if (path.equals("/api.php")) {
                Map<String, String> query = decode(ex.getRequestURI().getRawQuery());
                String action = query.getOrDefault("action", "");
                Map<String, String> params = new LinkedHashMap<>(query);
                params.remove("stub");
                params.remove("action");
                boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
                if (post) {
                    Map<String, String> form = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    params.putAll(form);
                    synchronized (LOCK) {
                        posts.computeIfAbsent(action, k -> new ArrayList<>()).add(form);
                    }
                }
                Object answer = answer(action, params);
                if (answer == null) {
                    answer = map("status", "400", "msg", "Unknown action: " + action);
                    sendJson(ex, 400, answer);
                } else {
                    sendJson(ex, 200, answer);
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> decode(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void sendJson(HttpExchange ex, int code, Object answer) throws IOException {
        StringBuilder sb = new StringBuilder();
        json(answer, sb);
        send(ex, code, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Writes Maps, Lists and Strings as JSON. */
    @SuppressWarnings("unchecked")
    static void json(Object o, StringBuilder sb) {
        if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                sb.append(sep);
                json(e.getKey(), sb);
                sb.append(':');
                json(e.getValue(), sb);
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object e : (List<Object>) o) {
                sb.append(sep);
                json(e, sb);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : String.valueOf(o).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** A 60x60 PNG of one colour, derived from the id. */
    static byte[] png(String id) throws IOException {
        int h = id.hashCode() * 0x9E3779B1;
        Color color = new Color((h >>> 16) & 0xFF, (h >>> 8) & 0xFF, h & 0xFF);
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 60; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the stand-in on its own (for trying it by hand) until the process is ended. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in backend on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }
}
