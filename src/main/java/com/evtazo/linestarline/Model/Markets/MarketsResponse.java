/*
 * Wraps the market list read from the JSON key markets; MainActivity passes it to its adapter as
 * it is.
 */
package com.evtazo.linestarline.Model.Markets;

import java.util.List;

public class MarketsResponse {

    private List<MarketsModel> markets;

    public List<MarketsModel> getMarkets() {
        return markets;
    }
}
