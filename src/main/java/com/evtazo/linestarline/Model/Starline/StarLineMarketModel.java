/*
 * Holds one Starline slot as strings read by field name. st_id and st_mrk_id are the same two keys
 * a Starline cart row carries, and the row also carries its market's name. close_time must be
 * parsed before it is compared with the clock.
 */
package com.evtazo.linestarline.Model.Starline;

/**
 * A Starline slot: its market, close time ("HH:mm:ss"), shown time and result.
 */
public class StarLineMarketModel {

    private String st_id;
    private String st_mrk_id;
    private String market_name;
    private String close_time;
    private String show_time;
    private String result;

    public String getSt_id() {
        return st_id;
    }

    public String getSt_mrk_id() {
        return st_mrk_id;
    }

    public String getMarket_name() {
        return market_name;
    }

    public String getClose_time() {
        return close_time;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getResult() {
        return result;
    }
}
