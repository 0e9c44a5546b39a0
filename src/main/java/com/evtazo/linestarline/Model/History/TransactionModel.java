/*
 * Holds the four values as strings read under their field names. points stays text, so any total
 * must parse it first, and a missing key leaves its field null.
 */
package com.evtazo.linestarline.Model.History;

/**
 * A deposit or withdraw request: its date, points, mode and status.
 */
public class TransactionModel {

    private String date;
    private String points;
    private String mode;
    private String status;

    public String getDate() {
        return date;
    }

    public String getPoints() {
        return points;
    }

    public String getMode() {
        return mode;
    }

    public String getStatus() {
        return status;
    }
}
