package me.torsatia.android.ui;

/**
 * A host told when its search is opened or closed.
 */
public interface SearchListener {
    void setSearchActive(boolean active);
}
