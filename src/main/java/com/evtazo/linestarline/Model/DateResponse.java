/*
 * Wraps the play dates read from the JSON key playDate.
 */
package com.evtazo.linestarline.Model;

import java.util.List;

public class DateResponse {

    private List<PlayDateModel> playDate;

    public List<PlayDateModel> getPlayDate() {
        return playDate;
    }
}
