/*
 * The value sits under the JSON key response. MainActivity shows the raw string, adding a "/-"
 * suffix for the balance.
 */
package com.evtazo.linestarline.Model;

/**
 * A plain answer: a status ("success", "error", "exist") or a single value such as the balance.
 */
public class ResultResponse {

    private String response;

    public String getResponse() {
        return response;
    }
}
