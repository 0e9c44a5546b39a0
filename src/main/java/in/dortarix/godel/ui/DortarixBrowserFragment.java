// Fragment of the secure card payment screen: holds the payment params and the context it shows in.
package in.dortarix.godel.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import in.dortarix.godel.core.PaymentParams;
import in.dortarix.godel.util.SessionInfo;

import java.util.Locale;

public class DortarixBrowserFragment extends Fragment {

    private Context context;
    private PaymentParams params;

    /**
     * Leaves context and params null. The framework uses the no-argument constructor when it
     * recreates a fragment, and then q() returns null and c() falls back to the activity.
     */
    public DortarixBrowserFragment() {
    }

    public DortarixBrowserFragment(Context context, PaymentParams params) {
        this.context = context;
        this.params = params;
        if (params != null && params.getBank() != null) {
            // Stores the bank lowercased with the ROOT locale, so "ABC" becomes "abc" whatever the
            // device language; null params or a null bank store nothing.
            SessionInfo.getInstance().a("bankImage", params.getBank().toLowerCase(Locale.ROOT));
        }
    }

    public PaymentParams q() {
        return params;
    }

    /**
     * Prefers the context given at construction; otherwise it returns the host activity, which is
     * null while the fragment is not attached.
     */
    public Context c() {
        if (context != null) {
            return context;
        }
        return getActivity();
    }
}
