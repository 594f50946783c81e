package me.torsatia.lib.util;

/**
 * Two values of one type, e.g. the past and the upcoming part of a booking list.
 */
public class Pair<T> {
    public final T first;
    public final T second;

    public Pair(T first, T second) {
        this.first = first;
        this.second = second;
    }
}
