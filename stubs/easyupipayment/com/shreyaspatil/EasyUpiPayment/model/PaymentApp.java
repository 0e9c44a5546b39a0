// Stand-in for the EasyUpiPayment library, which the registry does not serve; it answers unpaid. UPI apps a payment can default to.
package com.shreyaspatil.EasyUpiPayment.model;

public enum PaymentApp {
    /**
     * Only Google Pay is listed here, unlike the library's enum, which names more UPI apps.
     */
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user");

    private final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
