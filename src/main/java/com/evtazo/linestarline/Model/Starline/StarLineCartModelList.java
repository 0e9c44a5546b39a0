/*
 * Wraps the Starline cart rows read from the JSON key starLineCartModelList; null if the key is
 * absent.
 */
package com.evtazo.linestarline.Model.Starline;

import java.util.List;

public class StarLineCartModelList {

    private List<StarLineCartModel> starLineCartModelList;

    public List<StarLineCartModel> getStarLineCartModelList() {
        return starLineCartModelList;
    }
}
