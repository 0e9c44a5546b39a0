/*
 * Binds JackpotCartModel rows. Unlike the other carts, the game key sent on delete is read from
 * each row rather than fixed for the adapter.
 */
package com.evtazo.linestarline.Adapter.Jackpot;

import android.content.Context;

import com.evtazo.linestarline.Adapter.Cart.BaseCartAdapter;
import com.evtazo.linestarline.Model.Jackpot.JackpotCartModel;
import com.evtazo.linestarline.SpecialClesses.MarketCartListener;

import java.util.List;

/**
 * The cart of a Jackpot game. The game key comes from each row ("JODI" or the digit option).
 */
public class JackpotCartAdapter extends BaseCartAdapter<JackpotCartModel> {

    public JackpotCartAdapter(Context context, List<JackpotCartModel> cartModelList, String uid, MarketCartListener marketCartListener) {
        super(context, cartModelList, uid, marketCartListener);
    }

    @Override
    protected String[] rowTexts(JackpotCartModel cartModel) {
        // The type column shows the row's game.
        return new String[]{cartModel.getPlay_date(), cartModel.getGame(), cartModel.getDigit(), cartModel.getPoint()};
    }

    @Override
    protected String[] deleteKeys(JackpotCartModel cartModel) {
        // jt_id fills the market-id slot of MarketCartResponse.
        return new String[]{cartModel.getId(), cartModel.getJt_id(), cartModel.getGame()};
    }
}
