package me.torsatia.android.ui.sections;

import java.util.ArrayList;

import io.reactivex.Flowable;
import me.torsatia.android.ui.views.ViewAllHeaderView;

/**
 * What one feed section shows: its title, an optional subtitle, the source of its items and the
 * header's view-all action. Filled by BaseFeedFragment.setUpSection and shown by ListSection.bind.
 */
public class SectionItem {
    public String title;
    public String subtitle;
    public Flowable<ArrayList> source;
    public ViewAllHeaderView.OnViewAllClickListener viewAllAction;
    public boolean horizontal;

    public SectionItem() {
    }
}
