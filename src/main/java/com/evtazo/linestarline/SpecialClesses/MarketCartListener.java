/*
 * Callback that hands an implementer a cart id, market id, user id and game name.
 */
package com.evtazo.linestarline.SpecialClesses;

public interface MarketCartListener {
    void MarketCartResponse(String cartId,String marketId,String uid,String gameName);
}
