/*
 * Holds one Jackpot cart row as strings, each filled from the JSON key of the same name. Unlike a
 * market cart row it has a single digit field and jt_id where that row has mrk_id. points stays
 * text and must be parsed before any sum.
 */
package com.evtazo.linestarline.Model.Jackpot;

/**
 * A bid in a Jackpot cart; game is "JODI" or the digit option.
 */
public class JackpotCartModel {

    private String id;
    private String cart_id;
    private String jt_id;
    private String digit;
    private String game;
    private String point;
    private String play_date;

    public String getId() {
        return id;
    }

    public String getCart_id() {
        return cart_id;
    }

    public String getJt_id() {
        return jt_id;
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

    public String getPlay_date() {
        return play_date;
    }
}
