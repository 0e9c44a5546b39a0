// Values of the current payment session, such as the bank's image name.
package in.dortarix.godel.util;

import java.util.HashMap;
import java.util.Map;

public class SessionInfo {

    /**
     * Built lazily under the class lock and kept for the life of the process.
     */
    private static SessionInfo instance;

    /**
     * A plain HashMap whose get and put are not synchronized, unlike getInstance.
     */
    private final Map<String, String> values = new HashMap<>();

    private SessionInfo() {
    }

    public static synchronized SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }
        return instance;
    }

    /**
     * Returns null for a key that was never set.
     */
    public String b(String key) {
        return values.get(key);
    }

    /**
     * Putting an existing key replaces its value.
     */
    public void a(String key, String value) {
        values.put(key, value);
    }
}
