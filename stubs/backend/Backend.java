/*
 * Stand-in for the app's PHP backend (a server): register.php and login.php of accounts.example,
 * select.php, upsa.php and insert_data.php of backend.example, over one in-memory store.
 * Start: java stubs/backend/Backend.java (listens on 127.0.0.1 port 80; /etc/hosts points both hosts there).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {
    /** email -> password, address (account number), vc (balance) */
    public static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** the redeem requests: title, shortdesc, rating, price, image */
    public static final List<Map<String, String>> redeems = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend listening on 127.0.0.1:80");
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", Backend::handle);
            server.start();
        }
    }

    /** Stops listening, as a network failure does; start() listens again. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        String reply = answer(path.substring(path.lastIndexOf('/') + 1), form);
        byte[] body = (reply == null ? "Not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(String page, Map<String, String> form) {
        String email = form.get("email");
        Map<String, String> user = users.get(email == null ? form.getOrDefault("id", "") : email);
        switch (page) {
            case "register.php":
                Map<String, String> added = new ConcurrentHashMap<>(Map.of("password", form.get("password"),
                        "address", form.get("AccountNumber"), "vc", form.get("ServerData")));
                return users.putIfAbsent(email, added) == null ? "Successfully registered" : "Email already registered";
            case "login.php":
                return user != null && user.get("password").equals(form.get("password")) ? "success" : "Invalid email or password";
            case "select.php":
                return user == null ? "{\"result\":[]}" : "{\"result\":[{\"name\":" + quote(form.get("id"))
                        + ",\"address\":" + quote(user.get("address")) + ",\"vc\":" + quote(user.get("vc")) + "}]}";
            case "upsa.php":
                if (user == null) {
                    return "No such user";
                }
                user.put("vc", form.get("ServerData"));
                return "success";
            case "insert_data.php":
                redeems.add(form);
                System.out.println("Redeem request: " + form);
                return "Data Submit Successfully";
            default:
                return null;
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
