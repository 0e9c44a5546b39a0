/*
 * Wraps the family entries read from the JSON key familyNumberResponse; null if that key is
 * absent.
 */
package com.evtazo.linestarline.Model;

import java.util.List;

public class familyNumberResponseModel {

    private List<FamilyNumberModel> familyNumberResponse;

    public List<FamilyNumberModel> getFamilyNumberResponse() {
        return familyNumberResponse;
    }
}
