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
    private int reference;
    private final java.security.SecureRandom random = new java.security.SecureRandom();

    public VasApi(int port, File dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        // new references follow the highest one already in the file
        java.util.regex.Matcher references = java.util.regex.Pattern.compile("\"VAS(\\d+)\"").matcher(data.toString());
        while (references.find()) reference = Math.max(reference, Integer.parseInt(references.group(1)));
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
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
        JsonElement reply;
        int status = 200;
        synchronized (this) {
            reply = answer(path, request);
        }
        if (reply == null || path[0].equals("terminal") && reply.getAsJsonObject().has("error")) {
            // an unknown path or terminal is not found; other refusals are answered with error: true
            status = 404;
            if (reply == null) reply = error("Not found: " + exchange.getRequestURI().getPath());
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String[] path, JsonObject request) {
        switch (path[0]) {
            case "terminal":
                JsonElement terminal = data.getAsJsonObject("terminals").get(path[1]);
                return terminal != null ? terminal : error("Unknown terminal " + path[1]);
            case "history":
                if (!data.getAsJsonObject("terminals").has(path[1])) return error("Unknown terminal " + path[1]);
                return ok("transactions", history(data.getAsJsonObject("history"), path[1]));
            case "wallet":
                JsonObject wallet = data.getAsJsonObject("wallets").getAsJsonObject(path[1]);
                if (wallet == null) return error("Unknown wallet " + path[1]);
                JsonObject reply = ok("transactions", history(wallet, "history"));
                reply.add("balance", wallet.get("balance"));
                return reply;
            case "transfer":
                return transfer(path[1], request);
            case "cable":
                return cable(path[1], request);
            case "data":
                return path[1].equals("bundles") ? data.getAsJsonArray("dataBundles") : subscribe(request);
            case "genesis":
                return genesis(path[1], request);
            case "eko":
            case "ikeja":
                return electricity(path[0], path[1], request);
            default:
                return null;
        }
    }

    /** Funds transfers: lookup, by wallet, and after a card payment. Replies carry status 1 or 0. */
    private JsonObject transfer(String step, JsonObject request) {
        JsonObject account = data.getAsJsonObject("bankAccounts").getAsJsonObject(text(request, "account"));
        if (account == null) return status(0, "Account not found");
        long amount = Long.parseLong(text(request, "amount"));
        switch (step) {
            case "lookup":
                JsonObject found = status(1, "Account found");
                found.addProperty("beneficiaryName", account.get("name").getAsString());
                found.addProperty("convenienceFee", data.get("transferFee").getAsLong());
                return found;
            case "wallet":
                String refusal = debitWallet(text(request, "walletId"), text(request, "pin"), request,
                        amount + Long.parseLong(text(request, "fee")), "Transfer");
                return refusal != null ? status(0, refusal) : status(1, "Transfer successful");
            case "card":
                record(request, "Transfer", amount, "Card");
                return status(1, "Transfer successful");
            default:
                return null;
        }
    }

    /**
     * Electricity bills: a customer lookup (error true for an unknown meter or account), and a
     * payment, from the wallet or recorded after a card approval, which gives a token.
     */
    private JsonObject electricity(String company, String step, JsonObject request) {
        String number = request.has("meter") ? text(request, "meter") : text(request, "customerNumber");
        JsonObject customer = data.getAsJsonObject("electricity").getAsJsonObject(company).getAsJsonObject(number);
        JsonObject reply = new JsonObject();
        if (customer == null) {
            reply.addProperty("error", true);
            reply.addProperty("message", "Invalid meter or account number " + number);
            return reply;
        }
        if (step.equals("lookup")) {
            reply = customer.deepCopy();
            reply.addProperty("error", false);
            reply.addProperty("status", 1);
            reply.addProperty("message", "Customer found");
            return reply;
        }
        long amount = Long.parseLong(text(request, "amount"));
        String product = company.toUpperCase() + " " + text(request, "type");
        if (text(request, "channel").equals("card")) {
            record(request, product, amount, "Card");
        } else {
            String refusal = debitWallet(walletOf(request), text(request, "pin"), request, amount, product);
            if (refusal != null) {
                reply.addProperty("error", true);
                reply.addProperty("message", refusal);
                return reply;
            }
        }
        String token = String.format("%010d%010d", random.nextInt(1000000000), random.nextInt(1000000000));
        reply.addProperty("error", false);
        reply.addProperty("status", 1);
        reply.addProperty("amount", String.valueOf(amount));
        reply.addProperty("customerName", customer.get("name").getAsString());
        reply.addProperty("transactionId", String.format("VAS%07d", reference));
        reply.addProperty("message", "Payment successful. Token: " + token);
        return reply;
    }

    /**
     * Cable TV: a smart card lookup giving the owner and the bouquets offered (error true for an
     * unknown IUC), a wallet payment for a bouquet, and a card payment recorded after approval.
     */
    private JsonObject cable(String step, JsonObject request) {
        JsonObject reply = new JsonObject();
        String unit = step.equals("lookup") ? text(request, "unit") : text(request, "type").toLowerCase();
        JsonObject card = data.getAsJsonObject("cable").getAsJsonObject(unit).getAsJsonObject(text(request, "iuc"));
        if (card == null) {
            reply.addProperty("error", true);
            reply.addProperty("message", "Invalid IUC " + text(request, "iuc"));
            return reply;
        }
        if (step.equals("lookup")) {
            reply.addProperty("error", false);
            reply.addProperty("fullname", card.get("fullname").getAsString());
            reply.addProperty("unit", unit.toUpperCase());
            reply.add("data", data.getAsJsonObject("cable").getAsJsonArray(unit + "Bouquets"));
            return reply;
        }
        long amount = 0;
        for (JsonElement bouquet : data.getAsJsonObject("cable").getAsJsonArray(unit + "Bouquets")) {
            if (text(bouquet.getAsJsonObject(), "product_code").equals(text(request, "product_code"))) {
                amount = (long) (Double.parseDouble(text(bouquet.getAsJsonObject(), "amount")) * 100);
            }
        }
        String product = unit.toUpperCase() + " " + text(request, "product_code");
        if (step.equals("card")) {
            record(request, product, amount, "Card");
        } else {
            String refusal = debitWallet(text(request, "walletId"), text(request, "pin"), request, amount, product);
            if (refusal != null) {
                reply.addProperty("error", true);
                reply.addProperty("message", refusal);
                return reply;
            }
        }
        reply.addProperty("error", false);
        reply.addProperty("message", "Subscription successful");
        reply.addProperty("ref", String.format("VAS%07d", reference));
        return reply;
    }

    /** A data bundle for a phone: from the wallet, or recorded after a card payment (an RRN). */
    private JsonObject subscribe(JsonObject request) {
        JsonObject reply = new JsonObject();
        JsonObject bundle = find(data.getAsJsonArray("dataBundles"), "code", text(request, "code"));
        String refusal = bundle == null ? "Unknown bundle" : null;
        long amount = bundle == null ? 0 : (long) (Double.parseDouble(text(bundle, "amount")) * 100);
        if (refusal == null && !text(request, "rrn").isEmpty()) {
            record(request, "Data " + text(request, "code"), amount, "Card");
        } else if (refusal == null) {
            refusal = debitWallet(text(request, "walletId"), text(request, "pin"), request, amount, "Data " + text(request, "code"));
        }
        reply.addProperty("error", refusal != null);
        reply.addProperty("message", refusal != null ? refusal
                : text(bundle, "name") + " sent to " + text(request, "phone") + String.format(" (VAS%07d)", reference));
        return reply;
    }

    /** Genesis cinema: the movies showing, and a ticket, from the wallet or after a card payment (no PIN). */
    private JsonObject genesis(String step, JsonObject request) {
        JsonObject reply = new JsonObject();
        if (step.equals("movies")) {
            reply.addProperty("error", false);
            reply.add("movies", data.getAsJsonArray("movies"));
            return reply;
        }
        JsonObject movie = find(data.getAsJsonArray("movies"), "movie_id", text(request, "movie_id"));
        String refusal = movie == null ? "Unknown movie" : null;
        long amount = movie == null ? 0 : (long) (Double.parseDouble(text(movie, "amount")) * 100);
        if (refusal == null && text(request, "pin").isEmpty()) {
            record(request, "Cinema ticket", amount, "Card");
        } else if (refusal == null) {
            refusal = debitWallet(text(request, "user_id"), text(request, "pin"), request, amount, "Cinema ticket");
        }
        reply.addProperty("error", refusal != null);
        reply.addProperty("message", refusal);
        if (refusal == null) {
            reply.addProperty("ticket_id", String.format("GEN%07d", reference));
            reply.addProperty("screen", text(movie, "screen"));
        }
        return reply;
    }

    private static JsonObject find(com.google.gson.JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (text(item.getAsJsonObject(), key).equals(value)) return item.getAsJsonObject();
        }
        return null;
    }

    private static String walletOf(JsonObject request) {
        return request.has("walletId") ? text(request, "walletId") : text(request, "user_id");
    }

    /**
     * Debits the wallet the request names after checking its PIN hash (SHA-256 of the PIN and
     * the wallet password, as hex); returns why not, or null when debited.
     */
    String debitWallet(String walletId, String pin, JsonObject request, long amount, String product) {
        JsonObject wallet = data.getAsJsonObject("wallets").getAsJsonObject(walletId);
        if (wallet == null) return "Unknown wallet";
        if (!pinHash(wallet).equals(pin)) return "Invalid PIN";
        long balance = wallet.get("balance").getAsLong();
        if (balance < amount) return "Insufficient wallet balance";
        wallet.addProperty("balance", balance - amount);
        history(wallet, "history").add(record(request, product, amount, "Wallet"));
        return null;
    }

    /** A processed payment, added to the history of the terminal the request names. */
    JsonObject record(JsonObject request, String product, long amount, String channel) {
        JsonObject entry = new JsonObject();
        entry.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        entry.addProperty("product", product);
        entry.addProperty("amount", amount);
        entry.addProperty("reference", String.format("VAS%07d", ++reference));
        entry.addProperty("status", "Successful (" + channel + ")");
        String terminal = text(request, request.has("terminal") ? "terminal" : "terminal_id");
        if (data.getAsJsonObject("terminals").has(terminal)) {
            history(data.getAsJsonObject("history"), terminal).add(entry);
        }
        return entry;
    }

    private static String pinHash(JsonObject wallet) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(
                    (wallet.get("pin").getAsString() + wallet.get("password").getAsString()).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(JsonObject request, String name) {
        return request.has(name) ? request.get(name).getAsString() : "";
    }

    static JsonObject status(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    /** The records kept under this name, made on first use. */
    private static com.google.gson.JsonArray history(JsonObject records, String name) {
        if (!records.has(name)) records.add(name, new com.google.gson.JsonArray());
        return records.getAsJsonArray(name);
    }

    static JsonObject ok(String name, JsonElement value) {
        JsonObject ok = new JsonObject();
        ok.addProperty("error", false);
        ok.add(name, value);
        return ok;
    }

    static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", true);
        error.addProperty("message", message);
        return error;
    }
}
