/*
 * Wraps the slots read from the JSON key starLineMarketList; null if the key is absent.
 */
package com.evtazo.linestarline.Model.Starline;

import java.util.List;

public class StarLineMarketResponse {

    private List<StarLineMarketModel> starLineMarketList;

    public List<StarLineMarketModel> getStarLineMarketList() {
        return starLineMarketList;
    }
}
