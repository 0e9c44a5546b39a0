/*
 * Wraps the cart rows read from the JSON key cartModelList.
 */
package com.evtazo.linestarline.Model.Cart;

import java.util.List;

public class CartModelList {

    private List<CartModel> cartModelList;

    public List<CartModel> getCartModelList() {
        return cartModelList;
    }
}
