/*
 * Stand-in for the game's backend, the api.php that the transfer screens post to (a game's server,
 * not rebuilt). It keeps users and transactions in memory and answers each action that the app
 * sends with the JSON fields the app reads. It listens on this machine only, on port 443 (HTTPS):
 * the hosts file stubs/hosts points the app's host names at 127.0.0.1, and its certificate is the
 * keystore named by javax.net.ssl.trustStore (build/resources.sh makes it with keytool).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer implements HttpHandler {
    private static final String PATH = "/scratch_n_win/api.php";
    private static ApiServer running;
    private static HttpsServer server;

    private final Map<String, String> userNames = new HashMap<String, String>();
    private final Map<Integer, Transaction> transactions = new LinkedHashMap<Integer, Transaction>();
    private int nextTransactionId = 1;

    private static class Transaction {
        int id;
        String fromId;
        String toId;
        int amount;
        String time;
        boolean accepted;
    }

    /** Starts the server for this process, on 127.0.0.1 port 443, unless it is listening. */
    public static synchronized ApiServer start() throws Exception {
        if (server == null) {
            ApiServer api = running == null ? new ApiServer() : running;
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext(PATH, api);
            https.start();
            running = api;
            server = https;
        }
        return running;
    }

    /** Stops listening, as when the backend is down; start() listens again, with the same data. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(parseForm(body));
        } catch (IllegalArgumentException | JSONException e) {
            status = 400;
            reply = new JSONObject();
            try {
                reply.put("error", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
                // a String value is always accepted
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String required(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    synchronized JSONObject answer(Map<String, String> form) throws JSONException {
        String action = String.valueOf(form.get("action"));
        JSONObject reply = new JSONObject().put("status", "ok");
        switch (action) {
            case "add_user":
                userNames.put(required(form, "facebook_id"), form.get("name"));
                return reply;
            case "get_friends": {
                JSONArray friends = new JSONArray();
                String ids = form.get("users_id");
                if (ids != null && !ids.isEmpty()) {
                    for (String id : ids.split(",")) {
                        friends.put(new JSONObject().put("facebook_id", id)
                                .put("available_in_app", String.valueOf(userNames.containsKey(id))));
                    }
                }
                return reply.put("friends", friends);
            }
            case "transfer_amount": {
                Transaction t = new Transaction();
                t.fromId = required(form, "from_id");
                t.toId = required(form, "to_id");
                t.amount = Integer.parseInt(required(form, "amount"));
                if (t.amount <= 0) {
                    throw new IllegalArgumentException("amount must be positive");
                }
                t.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                t.id = nextTransactionId++;
                transactions.put(t.id, t);
                return reply.put("transaction_id", t.id);
            }
            case "transfer_amount_notification":
                // Would notify the receiver's phone; there is no phone to notify here.
                required(form, "to_id");
                return reply;
            case "get_my_received_amount":
                return reply.put("transaction", list(required(form, "facebook_id"), true));
            case "get_my_sent_transaction":
                return reply.put("transaction", list(required(form, "facebook_id"), false));
            case "accept_transaction": {
                Transaction t = transactions.get(Integer.parseInt(required(form, "transaction_id")));
                if (t == null || t.accepted) {
                    throw new IllegalArgumentException("no open transaction " + form.get("transaction_id"));
                }
                t.accepted = true;
                return reply;
            }
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private JSONArray list(String userId, boolean received) throws JSONException {
        JSONArray list = new JSONArray();
        for (Transaction t : transactions.values()) {
            if (userId.equals(received ? t.toId : t.fromId)) {
                JSONObject item = new JSONObject().put("transaction_id", String.valueOf(t.id))
                        .put("Amount", String.valueOf(t.amount)).put("Time", t.time)
                        .put("transaction_accepted", String.valueOf(t.accepted));
                if (received) {
                    item.put("from_user_id", t.fromId).put("from_user_name", userNames.getOrDefault(t.fromId, ""));
                } else {
                    item.put("to_user_id", t.toId).put("to_user_name", userNames.getOrDefault(t.toId, ""));
                }
                list.put(item);
            }
        }
        return list;
    }
}
