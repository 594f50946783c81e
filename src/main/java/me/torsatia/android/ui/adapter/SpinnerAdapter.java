/*
 * Backs a spinner with any item type by asking a LabelProvider for each item's text. Both getView
 * and getDropDownView go through bind, which reuses a convert view only when it was inflated from
 * the same layout, whose resource id is kept as the view's tag for that check.
 */
package me.torsatia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A spinner adapter that shows each item through a label: one for the closed spinner, another for
 * its drop-down rows. The drop-down uses dropDownLayout when set, else the spinner's layout.
 */
public class SpinnerAdapter<T> extends ArrayAdapter<T> {

    public interface LabelProvider<T> {
        String getLabel(T item);
    }

    public final int layout;
    public final int textViewId;
    public final LabelProvider<T> label;
    public final LabelProvider<T> dropDownLabel;
    /**
     * Zero means unset, as no valid resource id is 0; the field is not final so it can be set
     * after construction.
     */
    public int dropDownLayout;

    public SpinnerAdapter(Context context, int layout, int textViewId, List<T> items,
                          LabelProvider<T> label, LabelProvider<T> dropDownLabel) {
        super(context, layout, textViewId, items);
        this.layout = layout;
        this.textViewId = textViewId;
        this.label = label;
        this.dropDownLabel = dropDownLabel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(convertView, parent, layout, label.getLabel(getItem(position)));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(convertView, parent, dropDownLayout != 0 ? dropDownLayout : layout,
                dropDownLabel.getLabel(getItem(position)));
    }

    private View bind(View convertView, ViewGroup parent, int layoutRes, String text) {
        View view = convertView;
        // The tag check matters when dropDownLayout differs from layout: a view built for one must
        // not be reused for the other. A view without a tag is always inflated anew.
        if (view == null || view.getTag() == null || (int) view.getTag() != layoutRes) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
            view.setTag(layoutRes);
        }
        ((TextView) view.findViewById(textViewId)).setText(text);
        return view;
    }
}
