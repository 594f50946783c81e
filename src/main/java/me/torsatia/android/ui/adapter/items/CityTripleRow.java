/*
 * Adapter row that keeps a list of cities and hands out the first three entries by position.
 */
package me.torsatia.android.ui.adapter.items;

import java.util.List;

import me.torsatia.lib.api.City;

/**
 * Up to three cities shown side by side.
 */
public class CityTripleRow implements AdapterItem {
    private final List<City> cities;

    public CityTripleRow(List<City> cities) {
        this.cities = cities;
    }

    private City city(int index) {
        // A list shorter than the index yields null instead of throwing, so a two-city row gives
        // null for the third slot.
        return cities.size() > index ? cities.get(index) : null;
    }

    public City getFirstCity() {
        return city(0);
    }

    public City getSecondCity() {
        return city(1);
    }

    public City getThirdCity() {
        return city(2);
    }
}
