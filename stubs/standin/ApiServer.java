/*
 * Stand-in for the app's API server and for the geo service, own code for running and testing the
 * app on this machine, both over HTTPS: the API (login, registration, forgot, server/list under /api/)
 * answers form posts; the geo service answers GET /geo.json. Each answer is computed from the users
 * and tokens it holds and from data.json beside this file.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final JsonObject data;

    /** Arguments: the data file, the PKCS12 key store with the stand-in's certificate, its password. */
    public static void main(String[] args) throws Exception {
        new ApiServer(Paths.get(args[0])).start(443, Paths.get(args[1]), args[2]);
    }

    public ApiServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
    }

    public void start(int port, Path keyStore, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", this::handleApi);
        server.createContext("/geo.json", this::handleGeo);
        server.start();
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        JsonObject answer = new JsonObject();
        int status;
        switch (exchange.getRequestURI().getPath().substring("/api/".length())) {
            case "registration":
                status = users.putIfAbsent(form.get("email"), form.get("password")) == null ? 200 : 422;
                answer.addProperty("status", String.valueOf(status));
                answer.addProperty("message", status == 200
                        ? "Your account is created, please sign in" : "The email has already been taken.");
                break;
            case "login":
                String password = users.get(form.get("username"));
                status = password != null && password.equals(form.get("password")) ? 200 : 401;
                if (status == 200) {
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    answer.addProperty("key", token);
                }
                answer.addProperty("message", status == 200
                        ? "Login successful" : "These credentials do not match our records.");
                break;
            case "forgot":
                status = users.containsKey(form.get("email")) ? 200 : 404;
                answer.addProperty("message", status == 200
                        ? "We have emailed your password reset link." : "We can't find a user with that email address.");
                break;
            case "server/list":
                status = tokens.contains(form.get("token")) ? 200 : 401;
                answer.addProperty("type", status == 200 ? "success" : "unauthorized");
                if (status == 200) {
                    answer.add("servers", servers());
                }
                break;
            default:
                status = 404;
                answer.addProperty("message", "Not found");
        }
        reply(exchange, status, answer);
    }

    // The servers of the data file, each config encrypted as the app's EncryptData reads it.
    private JsonArray servers() {
        JsonArray servers = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("servers")) {
            JsonObject server = element.getAsJsonObject().deepCopy();
            String config = server.remove("config").getAsString();
            server.addProperty("serverConfig",
                    Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8)));
            servers.add(server);
        }
        return servers;
    }

    private void handleGeo(HttpExchange exchange) throws IOException {
        byte[] caller = exchange.getRemoteAddress().getAddress().getAddress();
        JsonObject found = null;
        for (JsonElement element : data.getAsJsonArray("geo")) {
            String[] range = element.getAsJsonObject().get("range").getAsString().split("/");
            int bits = Integer.parseInt(range[1]);
            int mask = bits == 0 ? 0 : -1 << (32 - bits);
            if ((toInt(caller) & mask) == (toInt(InetAddress.getByName(range[0]).getAddress()) & mask)) {
                found = element.getAsJsonObject();
                break;
            }
        }
        JsonObject geoInfo = new JsonObject();
        geoInfo.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
        geoInfo.addProperty("country_name", found.get("country_name").getAsString());
        geoInfo.addProperty("isp", found.get("isp").getAsString());
        JsonObject inner = new JsonObject();
        inner.add("geo", geoInfo);
        JsonObject answer = new JsonObject();
        answer.add("data", inner);
        reply(exchange, 200, answer);
    }

    private static int toInt(byte[] address) {
        return (address[0] & 0xff) << 24 | (address[1] & 0xff) << 16 | (address[2] & 0xff) << 8 | (address[3] & 0xff);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
