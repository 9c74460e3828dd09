/*
 * Wraps the server's JSON reply. parse builds the object once and copies the items and months
 * arrays into typed lists. The getters read the other fields from the kept JSONObject on demand.
 */
package com.belnevia.campuscard.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CampusCardHomeEntity {

    private JSONObject json;
    private final List<CampusCardItemEntity> itemList = new ArrayList<>();
    private final List<CampusCardHomeItemEntity> monthItemList = new ArrayList<>();

    // Null for text that is not JSON.
    public static CampusCardHomeEntity parse(String data) {
        try {
            CampusCardHomeEntity entity = new CampusCardHomeEntity();
            entity.json = new JSONObject(data);
            JSONArray items = entity.json.optJSONArray("items");
            // A missing or non-array items key leaves the list empty, because the null check is
            // part of the loop condition.
            for (int i = 0; items != null && i < items.length(); i++) {
                // An element that is not an object throws JSONException, so the whole reply gives
                // null instead of a partial entity.
                entity.itemList.add(new CampusCardItemEntity(items.getJSONObject(i)));
            }
            JSONArray months = entity.json.optJSONArray("months");
            for (int i = 0; months != null && i < months.length(); i++) {
                entity.monthItemList.add(new CampusCardHomeItemEntity(months.getJSONObject(i)));
            }
            return entity;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getAmount() {
        // A missing key gives "--" as a placeholder.
        return json.optString("amount", "--");
    }

    public String getCardNo() {
        return json.optString("cardNo", "--");
    }

    public String getStatus() {
        return json.optString("status", "--");
    }

    public String getLossUrl() {
        // With the one-argument form, a missing key gives an empty string here, not "--".
        return json.optString("lossUrl");
    }

    public List<CampusCardItemEntity> getItemList() {
        return itemList;
    }

    public List<CampusCardHomeItemEntity> getMonthItemList() {
        return monthItemList;
    }
}
