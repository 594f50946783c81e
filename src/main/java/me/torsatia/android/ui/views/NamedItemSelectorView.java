/*
 * Shows a titled, wrapping group of toggle chips, one FilterView per NamedItem, and reports each
 * toggle to a SelectionListener. The constructor inflates the layout and binds titleText and
 * itemsContainer before any other method uses them. setTitle and setListener may then be called in
 * any order. showItems builds the chips and marks those whose id is in the selected set.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Set;

import me.torsatia.R;
import me.torsatia.lib.api.NamedItem;

public class NamedItemSelectorView extends LinearLayout {
    @BindView(R.id.title_tv) public TextView titleText;
    @BindView(R.id.tags_container) public FlexboxLayout itemsContainer;
    /**
     * May stay null; each toggle checks it, so chips still flip state without a listener.
     */
    public SelectionListener listener;

    public NamedItemSelectorView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_named_item_selector, this);
        ButterKnife.bind(this);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * An empty list hides the whole view and adds nothing. Otherwise each call appends one chip
     * per item to whatever itemsContainer already holds, so two calls with the same list show
     * every item twice.
     */
    public void showItems(ArrayList<? extends NamedItem> items, Set<String> selectedIds) {
        if (items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (NamedItem item : items) {
            FilterView filterView = new FilterView(getContext());
            filterView.setText(item.getName());
            if (selectedIds.contains(item.getId())) {
                filterView.setActive(true);
            } else {
                filterView.setActive(false);
            }
            filterView.setListener(new FilterView.FilterListener() {
                @Override
                public void onActiveChanged(boolean active) {
                    if (active) {
                        filterView.setActive(false);
                        if (listener != null) {
                            listener.onItemRemoved(item);
                        }
                    } else {
                        filterView.setActive(true);
                        if (listener != null) {
                            listener.onItemAdded(item);
                        }
                    }
                }
            });
            itemsContainer.addView(filterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface SelectionListener {
        void onItemRemoved(NamedItem item);
        void onItemAdded(NamedItem item);
    }
}
