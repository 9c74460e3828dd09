/*
 * One month summary from the months array. optInt gives 0 for a missing or non-numeric year or
 * month, and amount stays as the server's text.
 */
package com.belnevia.campuscard.entity;

import org.json.JSONObject;

public class CampusCardHomeItemEntity {

    private final JSONObject json;

    CampusCardHomeItemEntity(JSONObject json) {
        this.json = json;
    }

    public int getYear() {
        return json.optInt("year");
    }

    public int getMonth() {
        return json.optInt("month");
    }

    public String getAmount() {
        return json.optString("amount");
    }
}
