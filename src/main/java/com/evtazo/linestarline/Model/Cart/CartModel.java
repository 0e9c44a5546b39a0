/*
 * Holds one bid row exactly as Gson reads it. Each field name is the JSON key it is filled from,
 * so renaming a field silently leaves that value null. Every value stays a string, points and
 * dates included, so callers that sum or compare must parse them first. There are getters only, so
 * a row cannot change after parsing.
 */
package com.evtazo.linestarline.Model.Cart;

/**
 * A bid in a market cart: one row of the server's point table.
 */
public class CartModel {

    private String id;
    private String cart_id;
    private String mrk_id;
    private String digit;
    private String open_digit;
    private String close_digit;
    private String open_panna;
    private String close_panna;
    private String type;
    private String game;
    private String point;
    private String play_date;

    public String getId() {
        return id;
    }

    public String getCart_id() {
        return cart_id;
    }

    public String getMrk_id() {
        return mrk_id;
    }

    public String getDigit() {
        return digit;
    }

    public String getOpen_digit() {
        return open_digit;
    }

    public String getClose_digit() {
        return close_digit;
    }

    public String getOpen_panna() {
        return open_panna;
    }

    public String getClose_panna() {
        return close_panna;
    }

    public String getType() {
        return type;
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
