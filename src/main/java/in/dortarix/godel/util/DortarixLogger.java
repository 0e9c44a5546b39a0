// Debug logger of the secure payment screen.
package in.dortarix.godel.util;

import android.util.Log;

public class DortarixLogger {

    /**
     * Writes at debug level through android.util.Log under the given tag.
     */
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
