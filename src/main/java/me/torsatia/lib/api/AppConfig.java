/*
 * App-wide settings read from JSON: country data, a default city, contact channels, feature flags
 * and tags.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    @SerializedName("country_data")
    public List<CountryData> countryData;

    @SerializedName("default_city")
    public City defaultCity;

    @SerializedName("phone")
    public String phone;

    @SerializedName("email")
    public String email;

    @SerializedName("sms")
    public String sms;

    @SerializedName("features")
    public Features features;

    @SerializedName("tags")
    public ArrayList<Tag> tags;

    public List<CountryData> getCountryData() {
        return countryData;
    }

    public City getDefaultCity() {
        return defaultCity;
    }

    public String getEmail() {
        return email;
    }

    /**
     * A missing features object yields a new Features on each call, and that object is not stored,
     * so changes made to it are lost.
     */
    public Features getFeatures() {
        if (features == null)
            return new Features();
        else
            return features;
    }

    public String getPhone() {
        return phone;
    }

    public String getSms() {
        return sms;
    }

    /**
     * Same pattern as getFeatures: a null tags list gives a fresh empty list that is not kept in
     * the field.
     */
    public ArrayList<Tag> getTags(){
        if (tags == null)
            return new ArrayList<>();
        else
            return tags;
    }
}
