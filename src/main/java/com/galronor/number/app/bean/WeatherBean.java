/*
 * Wraps the weatherinfo object of the weather reply, reading each field on demand, with an empty
 * string for any missing key.
 */
package com.galronor.number.app.bean;

import org.json.JSONObject;

public class WeatherBean {

    private final JSONObject json;

    public WeatherBean(JSONObject json) {
        this.json = json;
    }

    public String getWeather() {
        return json.optString("weather");
    }

    public String getImg1() {
        return json.optString("img1");
    }

    public String getImg2() {
        return json.optString("img2");
    }
}
