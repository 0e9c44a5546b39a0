/*
 * Wraps the Jackpot cart rows read from the JSON key jackpotCartModelList.
 */
package com.evtazo.linestarline.Model.Jackpot;

import java.util.List;

public class JackpotCartModelList {

    private List<JackpotCartModel> jackpotCartModelList;

    public List<JackpotCartModel> getJackpotCartModelList() {
        return jackpotCartModelList;
    }
}
