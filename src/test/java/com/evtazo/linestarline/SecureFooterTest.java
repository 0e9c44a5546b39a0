/*
 * Checks a secure-payment footer that is inflated off screen. footer() inflates the footer layout
 * and passes it to the a method of a DortarixSecureFooter. That footer is built over a browser
 * fragment whose PaymentParams carry a card brand and a bank. The test then reads the resulting
 * images and info dialog from the view.
 */
package com.evtazo.linestarline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import in.dortarix.godel.core.PaymentParams;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.DortarixSecureFooter;

@RunWith(RobolectricTestRunner.class)
public class SecureFooterTest {

    @Test
    public void footerShowsBrandAndBankAndOpensTheInfoDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first brand and bank pair each has its own image. The test checks this through the
        // drawable resource id that Robolectric records for each ImageView.
        View known = footer(activity, "MASTERCARD", "SBI");
        ImageView brand = known.findViewById(R.id.card_brand);
        assertEquals(View.VISIBLE, brand.getVisibility());
        assertEquals(R.drawable.dortarix_mastercard, shadowOf(brand.getDrawable()).getCreatedFromResId());
        ImageView bank = known.findViewById(R.id.bank);
        assertEquals(R.drawable.dortarix_sbi, shadowOf(bank.getDrawable()).getCreatedFromResId());

        // For the second pair the brand image is set to GONE and left with no drawable, rather
        // than showing a blank image.
        View unknown = footer(activity, "RUPAY", "HDFC");
        ImageView none = unknown.findViewById(R.id.card_brand);
        assertEquals(View.GONE, none.getVisibility());
        assertNull(none.getDrawable());

        // Clicking the info view must open a dialog titled Secure Payment. getLatestAlertDialog
        // returns the most recent dialog Robolectric saw.
        known.findViewById(R.id.dortarix_secure_info).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Secure Payment", shadowOf(dialog).getTitle().toString());
    }

    private static View footer(Activity activity, String cardBrand, String bank) {
        // A null parent inflates the layout without attaching it, so the view exists only inside
        // this test.
        View view = LayoutInflater.from(activity).inflate(R.layout.dortarix_secure_footer, null);
        new DortarixSecureFooter(new DortarixBrowserFragment(activity, new PaymentParams(cardBrand, bank))).a(view);
        return view;
    }
}
