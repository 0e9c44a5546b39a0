/*
 * One number entry, kept as the string read from the key num.
 */
package com.evtazo.linestarline.Model;

public class NumbersModel {

    private String num;

    public String getNum() {
        return num;
    }
}
