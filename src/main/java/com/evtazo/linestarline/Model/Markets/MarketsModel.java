/*
 * Adds a market's schedule, weekday flags and result parts to the id and name of its base class,
 * all as strings read by field name. The times come in pairs: opentime and its siblings are the
 * "HH:mm:ss" values the screens compare, and the show_ fields are the text shown. The s-prefixed
 * pairs are the ones the market list uses on Sundays, as the launcher checks in MarketGamesTest
 * expect.
 */
package com.evtazo.linestarline.Model.Markets;

/**
 * A market with its times, weekday flags ("Open"/"Close") and today's result.
 */
public class MarketsModel extends MatketNameModel {

    private String opentime;
    private String closetime;
    private String sopentime;
    private String sclosetime;
    private String show_opentime;
    private String show_closetime;
    private String show_sopentime;
    private String show_sclosetime;
    /**
     * One flag field per weekday, so a screen picks today's by the day's name. A "Close" for today
     * closes the market whatever the time.
     */
    private String sun;
    private String mon;
    private String tue;
    private String wed;
    private String thu;
    private String fri;
    private String sat;
    /**
     * The four result parts. The list shows them as openpatti-open+close-closepatti, so "123",
     * "6", "7" and "458" show as "123-67-458".
     */
    private String openpatti;
    private String open;
    private String close;
    private String closepatti;

    public String getOpentime() {
        return opentime;
    }

    public String getClosetime() {
        return closetime;
    }

    public String getSopentime() {
        return sopentime;
    }

    public String getSclosetime() {
        return sclosetime;
    }

    public String getShow_opentime() {
        return show_opentime;
    }

    public String getShow_closetime() {
        return show_closetime;
    }

    public String getShow_sopentime() {
        return show_sopentime;
    }

    public String getShow_sclosetime() {
        return show_sclosetime;
    }

    public String getSun() {
        return sun;
    }

    public String getMon() {
        return mon;
    }

    public String getTue() {
        return tue;
    }

    public String getWed() {
        return wed;
    }

    public String getThu() {
        return thu;
    }

    public String getFri() {
        return fri;
    }

    public String getSat() {
        return sat;
    }

    public String getOpenpatti() {
        return openpatti;
    }

    public String getOpen() {
        return open;
    }

    public String getClose() {
        return close;
    }

    public String getClosepatti() {
        return closepatti;
    }
}
