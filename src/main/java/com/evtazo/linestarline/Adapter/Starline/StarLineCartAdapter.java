/*
 * Binds StarLineCartModel rows. The delete key is a fixed game name, and st_mrk_id is sent as the
 * market id.
 */
package com.evtazo.linestarline.Adapter.Starline;

import android.content.Context;

import com.evtazo.linestarline.Adapter.Cart.BaseCartAdapter;
import com.evtazo.linestarline.Model.Starline.StarLineCartModel;
import com.evtazo.linestarline.SpecialClesses.MarketCartListener;

import java.util.List;

/**
 * The cart of a Starline game. Its screen is the listener.
 */
public class StarLineCartAdapter extends BaseCartAdapter<StarLineCartModel> {

    String gameName;

    public StarLineCartAdapter(Context context, List<StarLineCartModel> cartModelList, String uid, String gameName) {
        // The context is cast to MarketCartListener, so it must implement that interface, or
        // construction throws ClassCastException.
        super(context, cartModelList, uid, (MarketCartListener) context);
        this.gameName = gameName;
    }

    @Override
    protected String[] rowTexts(StarLineCartModel cartModel) {
        // getDate rather than a play date fills the first column.
        return new String[]{cartModel.getDate(), cartModel.getGame(), cartModel.getDigit(), cartModel.getPoint()};
    }

    @Override
    protected String[] deleteKeys(StarLineCartModel cartModel) {
        // Every row sends the same gameName that was given to the constructor.
        return new String[]{cartModel.getId(), cartModel.getSt_mrk_id(), gameName};
    }
}
