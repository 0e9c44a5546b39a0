// Parameters of a card payment that the secure payment screen shows: the card brand and the bank.
package in.dortarix.godel.core;

/**
 * An immutable pair set once in the constructor. Either value may be null; DortarixBrowserFragment
 * checks the bank for null before it uses it.
 */
public class PaymentParams {

    private final String cardBrand;
    private final String bank;

    public PaymentParams(String cardBrand, String bank) {
        this.cardBrand = cardBrand;
        this.bank = bank;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public String getBank() {
        return bank;
    }
}
