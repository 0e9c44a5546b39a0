/*
 * Binds CartModel rows for a main-market game. The number shown is the row's digit. The delete
 * keys are the row id, its mrk_id and the game name fixed at construction.
 */
package com.evtazo.linestarline.Adapter.Cart;

import android.content.Context;

import com.evtazo.linestarline.Model.Cart.CartModel;
import com.evtazo.linestarline.SpecialClesses.MarketCartListener;

import java.util.List;

/**
 * The cart of a main-market game.
 */
public class CartAdapter extends BaseCartAdapter<CartModel> {

    /**
     * Fixed for the adapter's lifetime and sent as the game key for every row's delete.
     */
    String gameName;

    public CartAdapter(Context context, List<CartModel> cartModelList, String uid, String gameName, MarketCartListener marketCartListener) {
        super(context, cartModelList, uid, marketCartListener);
        this.gameName = gameName;
    }

    /**
     * Package-private hook used by rowTexts, so CartSangamAdapter can show a combined number
     * instead of the digit.
     */
    String number(CartModel cartModel) {
        return cartModel.getDigit();
    }

    @Override
    protected String[] rowTexts(CartModel cartModel) {
        return new String[]{cartModel.getPlay_date(), cartModel.getType(), number(cartModel), cartModel.getPoint()};
    }

    @Override
    protected String[] deleteKeys(CartModel cartModel) {
        // The order must stay row id, market id, game key, as BaseCartAdapter reads them by
        // position.
        return new String[]{cartModel.getId(), cartModel.getMrk_id(), gameName};
    }
}
