/*
 * Fills in a secure-footer view and records progress text. a(View) wires the info button to open a
 * dialog, then b shows a card-brand logo and c shows a bank logo found by resource name. a(String,
 * String) maps an event name onto an EventType and stores the text in the field for that state.
 * waitingFragment starts as "Waiting...", and the other state fields stay null until their event
 * arrives.
 */
package in.dortarix.godel.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import in.dortarix.godel.R;
import in.dortarix.godel.core.EventType;
import in.dortarix.godel.ui.dialog.DortarixSafeDialogManager;
import in.dortarix.godel.util.DortarixLogger;
import in.dortarix.godel.util.SessionInfo;

public class DortarixSecureFooter {
    private final String logTag = DortarixSecureFooter.class.getName();
    private String waitingFragment = "Waiting...";
    private String acsState;
    private String sendSmsState;
    private String otpState;
    private String receivedOtp;
    private String manualOtpState;
	DortarixBrowserFragment a;

    public DortarixSecureFooter(DortarixBrowserFragment sdkFrag) {
		a = sdkFrag;
	}

    /**
     * The view must be the inflated footer holding the info, card_brand and bank ids, since b and
     * c look them up in it.
     */
    public void a(View view) {
        ImageButton info = view.findViewById(R.id.dortarix_secure_info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DortarixSafeDialogManager.b(a).b();
            }
        });
        b(view);
        c(view);
	}

	public void b(View view) {
		// String.valueOf turns a null brand into the text "null", which matches no name below, so
		// it is logged as not found.
		String cardBrand = String.valueOf(a.q().getCardBrand());
        if(cardBrand != null) {
            ImageView brandImageView = view.findViewById(R.id.card_brand);
            int imageId = cardBrandImage(cardBrand);
            // 0 is never a valid resource id, so the view keeps the visibility set in its layout.
            if(imageId != 0) {
                brandImageView.setImageResource(imageId);
                brandImageView.setVisibility(View.VISIBLE);
            } else {
                DortarixLogger.a(logTag, "CardBrand image not found for " + cardBrand);
            }
        } else {
            DortarixLogger.a(logTag, "CardBrand is null");
        }
	}

	/**
	 * Matches exact upper-case names only; for example "Visa" returns 0.
	 */
	private int cardBrandImage(String cardBrand) {
        return cardBrand.equals("VISA") ? R.drawable.dortarix_vbv :
               cardBrand.equals("MASTERCARD") ? R.drawable.dortarix_mastercard :
               cardBrand.equals("MAESTRO") ? R.drawable.dortarix_maestro :
               cardBrand.equals("DINERSCLUB") ? R.drawable.dortarix_diners_club :
               cardBrand.equals("DISCOVER") ? R.drawable.dortarix_discover :
               cardBrand.equals("JCB") ? R.drawable.dortarix_jcb :
               cardBrand.equals("AMEX") ? R.drawable.dortarix_amex : 0;
    }

	public void c(View view) {
		String bank = a.q().getBank();
        // The drawable name comes from the session's "bankImage" value; the bank only decides
        // whether a lookup happens.
        String image_name = SessionInfo.getInstance().b("bankImage");
        DortarixLogger.a(logTag, "Bank Image - " + image_name);
		if(bank != null) {
	        ImageView bankImageView = view.findViewById(R.id.bank);
	        // For example "ABC" becomes "dortarix_abc" after lowercasing, and a null session value
	        // looks up "dortarix_null".
	        int imageId = drawableId("dortarix_" + image_name);
            if(imageId != 0) {
    	        bankImageView.setImageResource(imageId);
    	        bankImageView.setVisibility(View.VISIBLE);
            }
		}
		else {
			DortarixLogger.a(logTag, "Bank is null");
		}
	}

	private int drawableId(String imgName) {
        Context context = a.c();
		// getIdentifier returns 0 when no drawable has that name, and the name is lowercased
		// because Android resource names are lower case.
		int resId = context.getResources().getIdentifier(imgName.toLowerCase(), "drawable", context.getPackageName());
		DortarixLogger.a(logTag, "Returning Image Source - " + resId);
		return resId;
	}


	/**
	 * valueOf throws IllegalArgumentException for a name that is not an EventType and
	 * NullPointerException for null, and event types not listed below are ignored.
	 */
	public void a(String state, String data) {
		EventType type = EventType.valueOf(state);
		switch(type) {

		case WAITING_FRAGMENT:
            this.waitingFragment = data;
            break;

        case REACHED_ACS_STATE:
            this.acsState = data;
            break;

    	case REACHED_SEND_SMS_STATE:
            this.sendSmsState = data;
            break;

        case REACHED_OTP_STATE:
            this.otpState = data;
            break;

        case RECEIVED_OTP:
            this.receivedOtp = data;
            break;

        case REACHED_MANUAL_OTP_STATE:
            this.manualOtpState = data;
            break;

    	default:
    		break;
		}
	}
}
