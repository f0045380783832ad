// Stand-in for the app's web service (Constants.webServiceBaseUrl), for running and testing here.
// A small HTTP server on 127.0.0.1 that answers the app's Daos under /pro/V0008/ from in-memory state
// seeded from stubs/webservice/seed.json (see Store.java), and serves the placeholder images under
// /images/. Start it with WebService.start(port) or `java webservice.WebService PORT`.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WebService {

    private static final String API = "/pro/V0008/";
    private static final String IMAGES = "/images/";

    private final HttpServer server;
    private final Store store;
    private final File imagesDir;

    private WebService(HttpServer server, Store store, File imagesDir) {
        this.server = server;
        this.store = store;
        this.imagesDir = imagesDir;
    }

    /**
     * Reads the seed (system property webservice.seed, else stubs/webservice/seed.json from the
     * working directory) and listens on 127.0.0.1:port; port 0 takes any free port.
     */
    public static WebService start(int port) throws IOException {
        File seed = new File(System.getProperty("webservice.seed", "stubs/webservice/seed.json")).getAbsoluteFile();
        Store store;
        try {
            store = new Store(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Bad seed file " + seed + ": " + e.getMessage(), e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store.fileUrlRoot = "http://127.0.0.1:" + server.getAddress().getPort() + IMAGES;
        final WebService service = new WebService(server, store, new File(seed.getParentFile(), "images"));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                service.serve(exchange);
            }
        });
        server.start();
        return service;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value to put in Constants.webServiceBaseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        WebService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Web service stand-in listening at " + service.baseUrl());
        Thread.currentThread().join();
    }

    // ---- recorded state, for tests (live objects; keys as in seed.json)

    /** Users: username, password, email, name, lastName, phoneNumber, taxNumber, companyName, currentUserWholesalerId. */
    public List<JSONObject> users() {
        synchronized (store) {
            return Store.each(store.users);
        }
    }

    public JSONObject user(String username) {
        for (JSONObject u : users()) {
            if (u.optString("username").equals(username)) return u;
        }
        return null;
    }

    /** Access tokens in use: token -> username. */
    public Map<String, String> tokens() {
        synchronized (store) {
            return new LinkedHashMap<>(store.tokens);
        }
    }

    /** User-wholesaler relations: id, username, wholesalerId, clientId, status (Constants.UserWholesalerStatus). */
    public List<JSONObject> userWholesalers() {
        synchronized (store) {
            return Store.each(store.userWholesalers);
        }
    }

    /** Relations in application status (4), as applyToWholesaler leaves them. */
    public List<JSONObject> applications() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : userWholesalers()) {
            if (r.optInt("status") == 4) list.add(r);
        }
        return list;
    }

    /**
     * Orders of every wholesaler, seeded and created: id, wholesalerId, clientId, username,
     * createDate, currency, status, totalWithoutTax, taxTotal, totalWithTax, discountRate, note and
     * items (each basket line as posted by createOrder).
     */
    public List<JSONObject> orders() {
        synchronized (store) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject w : Store.each(store.wholesalers)) list.addAll(Store.each(Store.arr(w, "orders")));
            return list;
        }
    }

    /** Favourites: username, wholesalerId, clientId, productId. */
    public List<JSONObject> favorites() {
        synchronized (store) {
            return new ArrayList<>(store.favorites);
        }
    }

    /** Password renewal mails sent: email, username, language, date. */
    public List<JSONObject> renewalMails() {
        synchronized (store) {
            return new ArrayList<>(store.renewalMails);
        }
    }

    /** Documents sent by mail: username, wholesalerId, clientId, type, id, number, email, date. */
    public List<JSONObject> mailedDocuments() {
        synchronized (store) {
            return new ArrayList<>(store.mailedDocuments);
        }
    }

    // ---- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        Store.Call call = new Store.Call();
        call.language = exchange.getRequestHeaders().getFirst("language");
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith(IMAGES)) {
                serveImage(exchange, decode(path.substring(IMAGES.length())));
                return;
            }
            if (!path.startsWith(API)) {
                send(exchange, 404, Store.error(call, "NOT_FOUND").toString(), "application/json; charset=utf-8");
                return;
            }
            call.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            call.path = decode(path.substring(API.length()));
            while (call.path.endsWith("/")) call.path = call.path.substring(0, call.path.length() - 1);
            call.query = parseQuery(exchange.getRequestURI().getRawQuery());
            String token = exchange.getRequestHeaders().getFirst("Access-Token");
            call.token = token == null || token.trim().isEmpty() ? null : token.trim();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (!body.isEmpty()) {
                try {
                    call.body = new JSONTokener(body).nextValue();
                } catch (JSONException e) {
                    send(exchange, 400, Store.error(call, "BAD_REQUEST").toString(), "application/json; charset=utf-8");
                    return;
                }
            }
            Store.Reply reply;
            synchronized (store) {
                reply = store.handle(call);
            }
            send(exchange, reply.status, reply.body, "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, Store.error(call, "SERVER_ERROR").toString(), "application/json; charset=utf-8");
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    private void serveImage(HttpExchange exchange, String name) throws IOException {
        File file = new File(imagesDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            send(exchange, 404, "", "text/plain");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void send(HttpExchange exchange, int status, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The app appends parameters without encoding them, so undecodable text is kept as it came. */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return query;
    }

    /** Decodes %XX escapes only; a literal '+' stays '+', since the app does not encode. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
