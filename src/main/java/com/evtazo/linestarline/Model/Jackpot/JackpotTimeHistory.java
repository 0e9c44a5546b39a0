/*
 * Every value is a string read under its field name, so comparing close_time with the clock needs
 * parsing first. jt_id is the same key that JackpotCartModel carries.
 */
package com.evtazo.linestarline.Model.Jackpot;

/**
 * A jackpot time: its close time ("HH:mm:ss"), shown time and result.
 */
public class JackpotTimeHistory {

    private String jt_id;
    private String close_time;
    private String show_time;
    private String result;

    public String getJt_id() {
        return jt_id;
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
