/*
 * Wraps the number entries read from the JSON key numbers.
 */
package com.evtazo.linestarline.Model;

import java.util.List;

public class NumberResponse {

    private List<NumbersModel> numbers;

    public List<NumbersModel> getNumbers() {
        return numbers;
    }
}
