/*
 * One record from the items array, read from its JSON on demand. Missing fields give empty
 * strings, and amounts keep the server's formatting.
 */
package com.belnevia.campuscard.entity;

import org.json.JSONObject;

public class CampusCardItemEntity {

    private final JSONObject json;

    CampusCardItemEntity(JSONObject json) {
        this.json = json;
    }

    public String getType() {
        return json.optString("type");
    }

    public String getTime() {
        return json.optString("time");
    }

    public String getAmount() {
        return json.optString("amount");
    }
}
