package me.torsatia.android.ui;

/**
 * A tab whose title the host refreshes when the tab is selected.
 */
public interface TitledScreen {
    void refresh();
}
