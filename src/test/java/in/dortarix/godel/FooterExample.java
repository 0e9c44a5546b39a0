/*
 * Prints how the secure payment footer presents a card brand and bank chosen through system
 * properties. It builds the footer around a browser fragment on a bare Robolectric activity, binds
 * it to the inflated footer layout, and reports the images, the info dialog and the value each
 * event leaves in the footer's fields. Nothing is asserted, so it passes unless a call throws.
 */
package in.dortarix.godel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import in.dortarix.godel.core.EventType;
import in.dortarix.godel.core.PaymentParams;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.DortarixSecureFooter;

/**
 * Runnable example of the secure payment footer (not part of the suite):
 * mvn -B test -Dtest=FooterExample [-Dbrand=VISA] [-Dbank=HDFC]
 */
@RunWith(RobolectricTestRunner.class)
public class FooterExample {

    @Test
    public void run() throws Exception {
        // Defaults apply when the -Dbrand or -Dbank property is absent.
        String brand = System.getProperty("brand", "VISA"), bank = System.getProperty("bank", "HDFC");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DortarixSecureFooter footer = new DortarixSecureFooter(new DortarixBrowserFragment(activity, new PaymentParams(brand, bank)));
        View view = LayoutInflater.from(activity).inflate(R.layout.dortarix_secure_footer, null);
        footer.a(view);
        System.out.println("card brand " + brand + ": " + image(view.findViewById(R.id.card_brand)));
        System.out.println("bank " + bank + ": " + image(view.findViewById(R.id.bank)));

        view.findViewById(R.id.dortarix_secure_info).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("info dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());

        // fields[state.ordinal()] pairs each EventType constant with the private field at the same
        // position, so the array needs one entry per constant in declaration order; a seventh
        // constant would throw ArrayIndexOutOfBoundsException.
        String[] fields = {"waitingFragment", "acsState", "sendSmsState", "otpState", "receivedOtp", "manualOtpState"};
        for (EventType state : EventType.values()) {
            footer.a(state.name(), "data of " + state);
            Field kept = DortarixSecureFooter.class.getDeclaredField(fields[state.ordinal()]);
            kept.setAccessible(true);
            System.out.println("a(" + state + ", ...) keeps: " + kept.get(footer));
        }
    }

    private static String image(ImageView v) {
        // A missing drawable prints as no image, marked hidden unless the view is VISIBLE.
        if (v.getDrawable() == null) {
            return "no image" + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)");
        }
        // The resource id the drawable was created from is turned back into its entry name, so the
        // output shows which image was chosen.
        int res = shadowOf(v.getDrawable()).getCreatedFromResId();
        return v.getResources().getResourceEntryName(res) + (v.getVisibility() == View.VISIBLE ? " shown" : " hidden");
    }
}
