/*
 * Shows each cart row's number as its non-empty open and close parts joined by dashes. The static
 * sangamNumber is also used by the bid history screen for bids with an empty digit.
 */
package com.evtazo.linestarline.Adapter.Cart;

import android.content.Context;

import com.evtazo.linestarline.Model.Cart.CartModel;
import com.evtazo.linestarline.SpecialClesses.MarketCartListener;

import java.util.List;

/**
 * The cart of Half Sangam and Full Sangam: a bid's number is its two halves, e.g. "5-123".
 */
public class CartSangamAdapter extends CartAdapter {

    public CartSangamAdapter(Context context, List<CartModel> cartModelList, String uid, String gameName, MarketCartListener marketCartListener) {
        super(context, cartModelList, uid, gameName, marketCartListener);
    }

    @Override
    String number(CartModel cartModel) {
        return sangamNumber(cartModel);
    }

    /**
     * Reads the open digit, open panna, close digit and close panna in that fixed order.
     */
    public static String sangamNumber(CartModel cartModel) {
        StringBuilder number = new StringBuilder();
        for (String half : new String[]{cartModel.getOpen_digit(), cartModel.getOpen_panna(), cartModel.getClose_digit(), cartModel.getClose_panna()}) {
            // Null or empty parts are skipped, so no stray dash appears. For example, open digit
            // "5" and close panna "123" with the rest empty give "5-123". If every part is empty,
            // the result is "".
            if (half != null && !half.isEmpty()) {
                // A dash goes before every part except the first one appended.
                number.append(number.length() == 0 ? "" : "-").append(half);
            }
        }
        return number.toString();
    }
}
