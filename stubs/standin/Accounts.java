/*
 * Card accounts of the host stand-ins (ISO and TAMS): balances in kobo by PAN, loaded from a
 * properties file and kept in memory.
 */
package standin;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Accounts {

    private final Map<String, Long> balances = new HashMap<>();

    public Accounts(File file) throws IOException {
        Properties accounts = load(file);
        for (String pan : accounts.stringPropertyNames()) {
            balances.put(pan, Long.parseLong(accounts.getProperty(pan)));
        }
    }

    static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(file)) {
            properties.load(reader);
        }
        return properties;
    }

    /** The balance, or null for an unknown card. */
    public synchronized Long balance(String pan) {
        return balances.get(pan);
    }

    public synchronized void add(String pan, long amount) {
        balances.merge(pan, amount, Long::sum);
    }
}
