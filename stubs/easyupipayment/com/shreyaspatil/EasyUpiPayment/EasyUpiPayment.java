// Stand-in for the EasyUpiPayment library, which the registry does not serve; it answers unpaid.
package com.shreyaspatil.EasyUpiPayment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.PaymentApp;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

import java.util.List;

public class EasyUpiPayment {

    public static final int PAYMENT_REQUEST = 4400;

    private static EasyUpiPayment lastPayment;

    private final Activity activity;
    private final String payeeVpa;
    private final String payeeName;
    private final String transactionId;
    private final String transactionRefId;
    private final String description;
    private final String amount;
    private PaymentApp defaultPaymentApp;
    private PaymentStatusListener listener;
    private boolean appNotFoundPending;

    private EasyUpiPayment(Builder builder) {
        activity = builder.activity;
        payeeVpa = builder.payeeVpa;
        payeeName = builder.payeeName;
        transactionId = builder.transactionId;
        transactionRefId = builder.transactionRefId;
        description = builder.description;
        amount = builder.amount;
        lastPayment = this;
    }

    /** For tests: the payment the last build() made. */
    public static EasyUpiPayment lastPayment() {
        return lastPayment;
    }

    public void setDefaultPaymentApp(PaymentApp paymentApp) {
        defaultPaymentApp = paymentApp;
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        this.listener = listener;
        if (listener != null && appNotFoundPending) {
            appNotFoundPending = false;
            listener.onAppNotFound();
        }
    }

    public void startPayment() {
        Uri uri = getPaymentUri();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (defaultPaymentApp != null) {
            intent.setPackage(defaultPaymentApp.getPackageName());
        }
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (apps == null || apps.isEmpty()) {
            if (listener != null) {
                listener.onAppNotFound();
            } else {
                appNotFoundPending = true;
            }
            return;
        }
        activity.startActivityForResult(intent, PAYMENT_REQUEST);
    }

    public Uri getPaymentUri() {
        return new Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", payeeVpa)
                .appendQueryParameter("pn", payeeName)
                .appendQueryParameter("tid", transactionId)
                .appendQueryParameter("tr", transactionRefId)
                .appendQueryParameter("tn", description)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR")
                .build();
    }

    /** For tests only: reports the given transaction to the listener, as a UPI app's answer would. */
    public void reportTransaction(TransactionDetails details) {
        if (listener == null) {
            throw new IllegalStateException("No PaymentStatusListener set");
        }
        listener.onTransactionCompleted(details);
        String status = details.getStatus();
        if ("SUCCESS".equalsIgnoreCase(status)) {
            listener.onTransactionSuccess();
        } else if ("SUBMITTED".equalsIgnoreCase(status)) {
            listener.onTransactionSubmitted();
        } else {
            listener.onTransactionFailed();
        }
    }

    public static class Builder {
        private Activity activity;
        private String payeeVpa;
        private String payeeName;
        private String transactionId;
        private String transactionRefId;
        private String description;
        private String amount;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPayeeVpa(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return this;
        }

        public Builder setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public EasyUpiPayment build() {
            // Only a missing activity is rejected here, unlike the library's build(), which also
            // checks the other fields, such as the payee VPA and the amount format, and throws on
            // a bad value.
            if (activity == null) {
                throw new IllegalStateException("Activity must be set with with(activity)");
            }
            return new EasyUpiPayment(this);
        }
    }
}
