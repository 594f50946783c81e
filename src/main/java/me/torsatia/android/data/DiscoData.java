package me.torsatia.android.data;

import java.util.List;

import io.reactivex.Flowable;
import me.torsatia.lib.api.AppConfig;
import me.torsatia.lib.api.City;

/**
 * The repository's state: the selected city, the loaded cities and the app config.
 */
public class DiscoData {
    public City selectedCity;
    /** A city picked in search that is not applied yet. */
    public City pendingCity;
    /** The city list once getCities() has loaded it; null before. */
    public Flowable<List<City>> cities;
    public AppConfig appConfig = new AppConfig();
    /** The grouped cities last shown by the city picker; cleared once a city is chosen. */
    public Object data;
}
