/*
 * Adapter row that carries a title string, fixed once at construction.
 */
package me.torsatia.android.ui.adapter.items;

public class HeaderRow implements AdapterItem {
    private final String title;

    public HeaderRow(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
