/*
 * Base of MarketsModel: the id and name that every market row carries, read by field name.
 */
package com.evtazo.linestarline.Model.Markets;

public class MatketNameModel {

    private String mrk_id;
    private String market_name;

    public String getMrk_id() {
        return mrk_id;
    }

    public String getMarket_name() {
        return market_name;
    }
}
