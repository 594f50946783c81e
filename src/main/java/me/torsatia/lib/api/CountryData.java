/*
 * Country entry pairing a code, dialing code, optional flag text and regions, with display strings
 * built from them.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CountryData {
    @SerializedName("code")
    public String code;
    @SerializedName("dialing_code")
    public int dialingCode;
    @SerializedName("flag")
    public String flag;
    @SerializedName("name")
    public String name;
    @SerializedName("regions")
    public ArrayList<RegionData> regionData;
    @SerializedName("region_label")
    public String regionLabel;

    public CountryData(int dialingCode, String code, String flag, String name) {
        this.dialingCode = dialingCode;
        this.code = code;
        this.flag = flag;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Falls back to the bare code when flag is null or empty, so no leading space appears.
     */
    public String getCodeWithFlag() {
        if (flag == null || flag.isEmpty()) {
            return getCode();
        }
        return getFlag() + " " + getCode();
    }

    public int getDialingCode() {
        return dialingCode;
    }

    /**
     * Prefixes a plus sign, e.g. 44 becomes "+44".
     */
    public String getDialingCodeString() {
        return "+" + getDialingCode();
    }

    public String getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    /**
     * E.g. name Canada, dialing code 1 and no flag give "Canada (+1)"; with a flag, the flag and a
     * space come first.
     */
    public String getNameWithDialingCode() {
        if (flag == null || flag.isEmpty()) {
            return getName() + " (+" + getDialingCode() + ")";
        }
        return getFlag() + " " + getName() + " (+" + getDialingCode() + ")";
    }

    public String getNameWithFlag() {
        // A null or empty flag drops both the flag and its space.
        if (flag == null || flag.isEmpty()) {
            return getName();
        }
        return getFlag() + " " + getName();
    }

    public ArrayList<RegionData> getRegionData() {
        return regionData;
    }

    public String getRegionLabel() {
        return regionLabel;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Shows the name with its dialing code, so printing the object gives e.g. "Canada (+1)".
        return getNameWithDialingCode();
    }

}
