/*
 * Wraps one ad JSON object, and optString gives an empty string for a missing key.
 */
package com.galronor.number.app.bean;

import org.json.JSONObject;

public class HomeAdBean {

    private final JSONObject json;

    public HomeAdBean(JSONObject json) {
        this.json = json;
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getUrl() {
        return json.optString("url");
    }
}
