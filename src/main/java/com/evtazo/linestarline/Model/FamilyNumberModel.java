/*
 * One family entry: the numbers and digitName strings read under the same keys.
 */
package com.evtazo.linestarline.Model;

public class FamilyNumberModel {

    private String numbers;
    private String digitName;

    public String getNumbers() {
        return numbers;
    }

    public String getDigitName() {
        return digitName;
    }
}
