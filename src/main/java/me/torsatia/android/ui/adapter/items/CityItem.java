/*
 * Wraps one City as an adapter row, read back through getCity.
 */
package me.torsatia.android.ui.adapter.items;

import me.torsatia.lib.api.City;

public class CityItem implements AdapterItem {
    private City city;

    public CityItem(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }
}
