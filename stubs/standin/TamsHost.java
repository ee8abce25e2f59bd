/*
 * Stand-in for the TAMS payment server: HTTP/1.1 on 127.0.0.1, which keeps a connection open after
 * a reply unless the request asks to close it. Serves newkey.php, getkeys.php, getparams.php,
 * efttotals.php and transaction.php against the terminals and accounts in its data folder, and
 * checks the signature of every signed request. Run: TamsHost <port> [data folder, default stubs/standin/data].
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TamsHost implements Closeable {

    private final HttpServer server;
    private final Properties terminals;
    private final Accounts accounts;
    private final SecureRandom random = new SecureRandom();
    /** per terminal ID: clear master key, and track 2, session and BDK keys */
    private final Map<String, String[]> keys = new HashMap<>();
    private final Map<String, Integer> batches = new HashMap<>();
    /** debits by terminal ID + sequence number, for reversals and rollbacks */
    private final Map<String, Object[]> journal = new HashMap<>();
    private int reference;

    public TamsHost(int port, File dataFolder) throws IOException {
        terminals = Accounts.load(new File(dataFolder, "tams-terminals.properties"));
        accounts = new Accounts(new File(dataFolder, "tams-accounts.properties"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        TamsHost host = new TamsHost(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/standin/data"));
        System.out.println("TAMS stand-in on 127.0.0.1:" + host.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Accounts getAccounts() {
        return accounts;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String terminal = exchange.getRequestHeaders().getFirst("Terminal");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            reply = answer(path.substring(path.lastIndexOf('/') + 1), terminal, body,
                    exchange.getRequestHeaders().getFirst("Sign"));
        } catch (Exception e) {
            reply = error(String.valueOf(e.getMessage()));
        }
        byte[] data = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
        exchange.close();
    }

    synchronized String answer(String endpoint, String terminal, String body, String sign) throws Exception {
        if (terminals.getProperty(terminal + ".merchantid") == null) return error("Unknown terminal");
        String[] terminalKeys = keys.computeIfAbsent(terminal, t -> new String[4]);
        switch (endpoint) {
            case "newkey.php":
                terminalKeys[0] = randomHex(16);
                return "<newkey><masterkey>" + terminalKeys[0] + "</masterkey></newkey>";
            case "getkeys.php":
                if (terminalKeys[0] == null) return error("No master key");
                StringBuilder clear = new StringBuilder();
                for (int i = 1; i <= 3; i++) clear.append(terminalKeys[i] = randomHex(16));
                String cipher = rc4(terminalKeys[0] + IsoHost.hex(("00000000" + terminal).getBytes(StandardCharsets.UTF_8)), clear.toString());
                StringBuilder reply = new StringBuilder("<keys>");
                for (int i = 0; i < 3; i++) {
                    reply.append("<cipher><no>").append(i + 1).append("</no><key>").append(cipher, 32 * i, 32 * i + 32).append("</key></cipher>");
                }
                return reply.append("</keys>").toString();
        }
        Map<String, String> form = new HashMap<>();
        StringBuilder values = new StringBuilder();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(nameValue[0], nameValue[1]);
            values.append(nameValue[1]);
        }
        if (terminalKeys[2] == null || !("S" + hmac(terminalKeys[2], values.toString())).equals(sign)) {
            return error("Invalid signature");
        }
        switch (endpoint) {
            case "getparams.php":
                StringBuilder params = new StringBuilder("<param>");
                for (String name : new String[]{"merchantid", "header", "footer", "endofday", "countrycode", "currcode", "currency"}) {
                    params.append('<').append(name).append('>').append(terminals.getProperty(terminal + "." + name))
                            .append("</").append(name).append('>');
                }
                return params.append("</param>").toString();
            case "efttotals.php":
                int batch = batches.merge(terminal, 1, Integer::sum);
                return "<efttotals><result>0</result><batchno>" + batch + "</batchno></efttotals>";
            case "transaction.php":
                return transaction(terminal, form.get("T[0]").split(",", -1));
            default:
                return error("Unknown request");
        }
    }

    /** Fields by index: 0 type, 2 sequence, 5 track 2, 9 amount, 10 cash back, 18 original sequence. */
    private String transaction(String terminal, String[] fields) {
        String pan = fields[5].substring(0, fields[5].indexOf('D'));
        long amount = Long.parseLong(fields[9]);
        Long balance = accounts.balance(pan);
        String message = "Approved";
        switch (fields[0]) {
            case "4":
            case "12":
                Object[] original = journal.remove(terminal + fields[18]);
                if (original == null) return reply("25", "Record not found", "", "");
                accounts.add((String) original[0], (Long) original[1]);
                return reply("0", message, "", "");
        }
        if (balance == null) return reply("14", "Invalid card", "", "");
        switch (fields[0]) {
            case "7":
                return reply("0", message, String.valueOf(balance), String.valueOf(balance));
            case "5":
                accounts.add(pan, amount);
                break;
            case "1":
            case "2":
                long debit = amount + Long.parseLong(fields[10]);
                if (balance < debit) return reply("51", "Insufficient funds", "", "");
                accounts.add(pan, -debit);
                journal.put(terminal + fields[2], new Object[]{pan, debit});
                break;
            default:
                return reply("12", "Invalid transaction", "", "");
        }
        if (amount == Long.parseLong(terminals.getProperty("failAmount", "-1"))) return error("System error");
        return reply("0", message, "", "");
    }

    private String reply(String result, String message, String balance, String available) {
        return "<efttran><result>" + result + "</result><status>" + (result.equals("0") ? "Approved" : "Declined")
                + "</status><message>" + message + "</message><refno>" + (++reference)
                + "</refno><tranno>" + reference + "</tranno><balance>" + balance + "</balance><available>" + available
                + "</available><authid>" + (result.equals("0") ? String.format("%06d", random.nextInt(1000000)) : "")
                + "</authid></efttran>";
    }

    private static String error(String message) {
        return "<error><errmsg>" + message + "</errmsg></error>";
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return IsoHost.hex(value);
    }

    private static String rc4(String keyHex, String dataHex) throws Exception {
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(IsoHost.bytes(keyHex), "ARCFOUR"));
        return IsoHost.hex(cipher.doFinal(IsoHost.bytes(dataHex)));
    }

    private static String hmac(String keyHex, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(IsoHost.bytes(keyHex), "HmacSHA256"));
        return IsoHost.hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
