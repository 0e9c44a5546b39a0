/*
 * Wraps the times read from the JSON key jackpotTimeHistoryList; Gson leaves it null if that key
 * is missing.
 */
package com.evtazo.linestarline.Model.Jackpot;

import java.util.List;

public class JackpotTimeHistoryResponse {

    private List<JackpotTimeHistory> jackpotTimeHistoryList;

    public List<JackpotTimeHistory> getJackpotTimeHistoryList() {
        return jackpotTimeHistoryList;
    }
}
