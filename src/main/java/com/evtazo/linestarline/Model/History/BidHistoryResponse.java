/*
 * Wraps the rows under the key bidHistoryList, reusing CartModel as the shape of each history row.
 */
package com.evtazo.linestarline.Model.History;

import com.evtazo.linestarline.Model.Cart.CartModel;

import java.util.List;

public class BidHistoryResponse {

    private List<CartModel> bidHistoryList;

    public List<CartModel> getBidHistoryList() {
        return bidHistoryList;
    }
}
