/*
 * Holds one Starline cart row as strings that Gson fills by field name. It carries two keys,
 * st_mrk_id and st_id, the same pair of ids as StarLineMarketModel. Its date is under the key
 * date, not play_date as in the other cart rows, and points stays text.
 */
package com.evtazo.linestarline.Model.Starline;

/**
 * A bid in a Starline cart.
 */
public class StarLineCartModel {

    private String id;
    private String cart_id;
    private String st_mrk_id;
    private String st_id;
    private String digit;
    private String game;
    private String point;
    private String date;

    public String getId() {
        return id;
    }

    public String getCart_id() {
        return cart_id;
    }

    public String getSt_mrk_id() {
        return st_mrk_id;
    }

    public String getSt_id() {
        return st_id;
    }

    public String getDigit() {
        return digit;
    }

    public String getGame() {
        return game;
    }

    public String getPoint() {
        return point;
    }

    public String getDate() {
        return date;
    }
}
