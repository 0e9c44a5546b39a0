/*
 * Wraps the rows read from the JSON key transactionList; Gson leaves it null if the key is absent.
 */
package com.evtazo.linestarline.Model.History;

import java.util.List;

public class TransactionResponse {

    private List<TransactionModel> transactionList;

    public List<TransactionModel> getTransactionList() {
        return transactionList;
    }
}
