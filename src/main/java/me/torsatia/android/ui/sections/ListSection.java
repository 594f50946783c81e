package me.torsatia.android.ui.sections;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import me.torsatia.R;
import me.torsatia.android.ui.adapter.ItemsConsumer;
import me.torsatia.android.ui.views.ViewAllHeaderView;

/**
 * One section of a feed: a header with an optional view-all link above a list. bind() shows a
 * SectionItem and hands each list its source emits to the adapter.
 */
public class ListSection {
    public final View sectionView;
    public final ViewAllHeaderView header;
    public final TextView subtitleText;
    public final RecyclerView recyclerView;
    public final RecyclerView.Adapter adapter;
    public Disposable subscription;

    public ListSection(Context context, LinearLayoutManager layoutManager, RecyclerView.Adapter adapter,
                       boolean horizontal) {
        this.adapter = adapter;
        sectionView = LayoutInflater.from(context).inflate(R.layout.view_list_section, null, false);
        header = sectionView.findViewById(R.id.section_header);
        subtitleText = sectionView.findViewById(R.id.section_subtitle);
        recyclerView = sectionView.findViewById(R.id.section_rv);
        recyclerView.setLayoutManager(layoutManager);
        // A vertical list sits inside the feed's scroll view and lays out all its rows.
        recyclerView.setNestedScrollingEnabled(horizontal);
        recyclerView.setAdapter(adapter);
    }

    public View getSectionView() {
        return sectionView;
    }

    /**
     * Shows the item's title, subtitle and view-all action, then subscribes to its source; each
     * emitted list replaces the adapter's items. A later bind drops the earlier subscription.
     */
    @SuppressWarnings("unchecked")
    public void bind(SectionItem item) {
        header.setText(item.title);
        header.setViewAllListener(item.viewAllAction);
        if (TextUtils.isEmpty(item.subtitle)) {
            subtitleText.setVisibility(View.GONE);
        } else {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(item.subtitle);
        }

        if (subscription != null) {
            subscription.dispose();
        }
        if (item.source != null) {
            subscription = item.source.subscribe(list -> {
                if (adapter instanceof ItemsConsumer) {
                    ((ItemsConsumer<ArrayList>) adapter).setItems(list);
                }
            }, error -> { });
        }
    }
}
