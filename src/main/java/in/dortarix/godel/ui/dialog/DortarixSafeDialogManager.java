// Shows the secure payment info dialog of the payment screen.
package in.dortarix.godel.ui.dialog;

import android.app.AlertDialog;

import in.dortarix.godel.ui.DortarixBrowserFragment;

public class DortarixSafeDialogManager {

    private final DortarixBrowserFragment fragment;

    /**
     * Private; instances come only from the static b(fragment), which shares its name with the
     * no-argument instance method that shows the dialog.
     */
    private DortarixSafeDialogManager(DortarixBrowserFragment fragment) {
        this.fragment = fragment;
    }

    public static DortarixSafeDialogManager b(DortarixBrowserFragment fragment) {
        return new DortarixSafeDialogManager(fragment);
    }

    public void b() {
        // Built on the fragment's c(), so the fragment needs a stored context or an attached
        // activity. The OK button has no listener and only dismisses the dialog.
        new AlertDialog.Builder(fragment.c())
                .setTitle("Secure Payment")
                .setMessage("Your card details are protected and this payment page is secured.")
                .setPositiveButton("OK", null)
                .show();
    }
}
