/*
 * Stand-in for the VAS (bill payment) web API: HTTP on 127.0.0.1, JSON, answering from the records
 * in its data file (default stubs/standin/data/vas.json). Run: VasApi <port> [data file]; the app's
 * BuildConfig.API_BASE_URL names port 8091.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VasApi implements Closeable {

    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new Gson();

    public VasApi(int port, File dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        new VasApi(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/standin/data/vas.json"));
        System.out.println("VAS API stand-in on 127.0.0.1:" + args[0]);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        JsonElement reply;
        int status = 200;
        synchronized (this) {
            reply = answer(path);
        }
        if (reply == null) {
            status = 404;
            reply = error("Not found: " + exchange.getRequestURI().getPath());
        } else if (reply.isJsonObject() && reply.getAsJsonObject().has("error") && reply.getAsJsonObject().get("error").getAsBoolean()) {
            status = 404;
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String[] path) {
        switch (path[0]) {
            case "terminal":
                JsonElement terminal = data.getAsJsonObject("terminals").get(path[1]);
                return terminal != null ? terminal : error("Unknown terminal " + path[1]);
            default:
                return null;
        }
    }

    static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", true);
        error.addProperty("message", message);
        return error;
    }
}
