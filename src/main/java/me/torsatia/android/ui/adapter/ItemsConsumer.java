package me.torsatia.android.ui.adapter;

/**
 * An adapter that takes its whole item list at once.
 */
public interface ItemsConsumer<T> {
    void setItems(T items);
}
