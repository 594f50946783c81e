/*
 * A spinner whose closed view always renders the selected item, so its width follows the current
 * selection. setAdapter wraps any adapter in SelectedItemSpinnerAdapter, which forwards every call
 * to the original except getView. There it asks for the spinner's selected position instead of the
 * requested one, while the drop-down list still shows each item at its own position.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

public class DynamicWidthSpinner extends AppCompatSpinner {

    public DynamicWidthSpinner(Context context) {
        super(context);
    }

    public DynamicWidthSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicWidthSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // A null adapter is passed through unwrapped; any other is wrapped anew on each call.
        super.setAdapter(adapter == null ? null : new SelectedItemSpinnerAdapter(adapter));
    }

    /**
     * An inner, non-static class because getView reads the enclosing spinner's selected position.
     */
    public final class SelectedItemSpinnerAdapter implements SpinnerAdapter {

        public final SpinnerAdapter delegate;

        public SelectedItemSpinnerAdapter(final SpinnerAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return delegate.getDropDownView(position, convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers attach to the wrapped adapter, so its data changes reach the spinner
            // directly.
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position argument is ignored, so any pass over the items that measures them for
            // width sees only the selected item. For example, with items "S" and "Extra long" and
            // "S" selected, the closed spinner is sized for "S".
            return delegate.getView(getSelectedItemPosition(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return delegate.isEmpty();
        }

    }
}
