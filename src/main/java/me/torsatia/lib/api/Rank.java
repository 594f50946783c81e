package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

import n.a.a.a.f.c_2;
import n.a.a.a.f.e_2;

public class Rank {

    @SerializedName("color")
    public String color;

    @SerializedName("name")
    public String name;

    @SerializedName("points")
    public Integer points;


    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public Integer getPoints() {
        return points;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares. Add or drop a field in both places
        // together.
        return new e_2(17, 37).
            a(getName()).
            a(getPoints()).
            a(getColor()).
            a();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // This is an exact class match, so a subclass instance never equals a Rank even with
        // identical fields.
        if (obj == null || obj.getClass() != Rank.class) return false;

        Rank other = (Rank) obj;

        return new c_2().
            a(this.getName(), other.getName()).
            a(this.getPoints(), other.getPoints()).
            a(this.getColor(), other.getColor()).
            a();
    }
}
