/*
 * One play date, kept as the string read from the JSON key date.
 */
package com.evtazo.linestarline.Model;

public class PlayDateModel {

    private String date;

    public String getDate() {
        return date;
    }
}
