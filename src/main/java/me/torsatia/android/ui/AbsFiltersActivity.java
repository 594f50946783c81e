/*
 * Base screen for editing a Filters object and previewing how many results it matches. onCreate
 * reads the Filters and a data URL from the intent and copies the chosen tag and neighborhood ids
 * into sets. It then lets the subclass build its filter views and requests a first count.
 * Selectors built with createTagSelector or createNeighborhoodSelector edit those sets, copy them
 * back into filters and fetch a fresh count on each change. Submitting returns the edited filters
 * and the clear action returns a new Filters, both as an OK result keyed by the Filters class
 * name.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.AppActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import me.torsatia.R;
import me.torsatia.android.ui.views.NamedItemSelectorView;
import me.torsatia.lib.api.DiscoListResponse;
import me.torsatia.lib.api.Filters;
import me.torsatia.lib.api.NamedItem;
import me.torsatia.lib.api.Tag;

import org.parceler.Parcels;

import me.torsatia.android.util.BundleUtils;

public abstract class AbsFiltersActivity<T> extends AppActivity {
    @Inject
    public AppRepository viewModel;

    @BindView(R.id.submit_text)
    public TextView submitText;

    @BindView(R.id.results_progress)
    public View resultsProgress;

    @BindView(R.id.filters_container)
    public LinearLayout filtersContainer;

    @BindView(R.id.the_toolbar)
    public Toolbar toolbar;

    public String dataUrl;

    public Filters filters;

    /**
     * Holds the running count request so that a newer request can cancel it and onDestroy can stop
     * it.
     */
    private io.reactivex.disposables.Disposable resultsDisposable;

    // used for tag and neighborhoods selectors
    public Set<String> selectedTagIds;
    /**
     * Sets drop duplicate ids, so an incoming list [a, b, a] comes back after a selector change as
     * two ids, in no fixed order.
     */
    public Set<String> selectedNeighborhoodIds;

    public abstract io.reactivex.Flowable<DiscoListResponse<T>> fetchResults(Filters filters);

    public abstract void setupFiltersContainer(LinearLayout filtersContainer);

    public void loadResults() {
        submitText.setText(R.string.show_results);
        // Disposing the previous request first means a slow, stale count can't overwrite the label
        // after a newer selection.
        if (resultsDisposable != null) {
            resultsDisposable.dispose();
        }
        resultsDisposable = fetchResults(filters)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<DiscoListResponse<T>>() {

                    @Override
                    public void onError(Throwable e) {
                        // On failure the label goes back to plain text and the error is passed to
                        // handleError.
                        resultsProgress.setVisibility(View.INVISIBLE);
                        submitText.setVisibility(View.VISIBLE);
                        submitText.setText(R.string.show_results);
                        AbsFiltersActivity.this.handleError(e);
                    }

                    @Override
                    public void onNext(DiscoListResponse<T> discoListResponse) {
                        // Only the pagination's object count is used; for example, 12 results
                        // shows the show_results_x text filled with "12".
                        Integer count = discoListResponse.getPagination().getObjectCount();
                        submitText.setText(getString(R.string.show_results_x, String.valueOf(count)));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including submit and clear, which both end through returnResult,
        // so the screen slides down as it closes.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        ButterKnife.bind(this);
        // filters is dereferenced two lines below, so the launching intent must carry a Filters
        // extra.
        filters = (Filters) BundleUtils.getParcelExtra(Filters.class, getIntent());
        dataUrl = getIntent().getStringExtra("extra_data_url");
        selectedTagIds = new HashSet<>(filters.getTagIds());
        selectedNeighborhoodIds = new HashSet<>(filters.getNeighborhoodIds());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setupFiltersContainer(filtersContainer);
        // loadResults needs filters and the bound views, so it comes last.
        loadResults();
    }

    @Override
    public void onDestroy() {
        if (resultsDisposable != null) {
            resultsDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filters, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than clear reports false after super has been called.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_clear:
                // Returns a freshly constructed Filters instead of the edited one.
                returnResult(new Filters());
                return true;
        }
        return false;
    }

    @OnClick(R.id.submit_container)
    public void onSubmit() {
        returnResult(filters);
    }

    public void returnResult(Filters filters) {
        Intent data = new Intent();
        data.putExtra(Filters.class.getCanonicalName(), Parcels.wrap(filters));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public ArrayList<Tag> filterTagsByType(ArrayList<Tag> tags, Tag.Type type) {
        ArrayList<Tag> activityTags = new ArrayList<>();
        for (Tag tag : tags) {
            // Calling equals on type keeps tags with a null type out of the result, so type itself
            // must not be null; input order is kept.
            if (type.equals(tag.getType())) {
                activityTags.add(tag);
            }
        }
        return activityTags;
    }

    public NamedItemSelectorView createTagSelector(String title, ArrayList<? extends NamedItem> tags) {
        NamedItemSelectorView selectorView = createSelector(title, tags, selectedTagIds, new NamedItemSelectorView.SelectionListener() {

            @Override
            public void onItemRemoved(NamedItem item) {
                // Each change writes the whole set back as a new list and reloads the count,
                // keeping filters in step with the selector.
                selectedTagIds.remove(item.getId());
                filters.setTagIds(new ArrayList<>(selectedTagIds));
                loadResults();
            }

            @Override
            public void onItemAdded(NamedItem item) {
                selectedTagIds.add(item.getId());
                filters.setTagIds(new ArrayList<>(selectedTagIds));
                loadResults();
            }
        });
        return selectorView;
    }

    public NamedItemSelectorView createNeighborhoodSelector(String title, ArrayList<? extends NamedItem> tags) {
        NamedItemSelectorView selectorView = createSelector(title, tags, selectedNeighborhoodIds, new NamedItemSelectorView.SelectionListener() {

            @Override
            public void onItemRemoved(NamedItem item) {
                selectedNeighborhoodIds.remove(item.getId());
                filters.setNeighborhoodIds(new ArrayList<>(selectedNeighborhoodIds));
                loadResults();
            }

            @Override
            public void onItemAdded(NamedItem item) {
                selectedNeighborhoodIds.add(item.getId());
                filters.setNeighborhoodIds(new ArrayList<>(selectedNeighborhoodIds));
                loadResults();
            }
        });
        return selectorView;
    }

    /**
     * selectedItems decides which items start selected; the listener, not this method, keeps the
     * set in step with later changes.
     */
    public NamedItemSelectorView createSelector(String title, ArrayList<? extends NamedItem> tags,
                                                   Set<String> selectedItems,
                                                   NamedItemSelectorView.SelectionListener listener) {
        NamedItemSelectorView selectorView = new NamedItemSelectorView(this);
        selectorView.setTitle(title);
        selectorView.showItems(tags, selectedItems);
        selectorView.setListener(listener);
        return selectorView;
    }


}
