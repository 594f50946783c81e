/*
 * Binding for the event-list screen that only holds references. bind finds the app bar, collapsing
 * toolbar, tabs, toolbar and pager by id. The view model is stored so callers can read it back
 * through getViewModel. No view shows a value from the model, so setting it writes nothing to the
 * views.
 */
package me.torsatia.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import me.torsatia.R;
import me.torsatia.android.ui.viewmodel.EventListViewModel;

/**
 * Binding of layout activity_event_list (written in the form the data-binding compiler
 * generates).
 */
public class EventListBinding extends ViewDataBinding {
    public final AppBarLayout appBarLayout;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    public final ViewPager viewpager;

    protected EventListViewModel mViewModel;

    protected EventListBinding(View root, AppBarLayout appBarLayout,
            CollapsingToolbarLayout collapsingToolbar, TabLayout tabLayout, Toolbar toolbar,
            ViewPager viewpager) {
        super(root);
        this.appBarLayout = appBarLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewpager = viewpager;
    }

    public static EventListBinding bind(View root) {
        return new EventListBinding(root,
                (AppBarLayout) root.findViewById(R.id.app_bar_layout),
                (CollapsingToolbarLayout) root.findViewById(R.id.collapsing_toolbar),
                (TabLayout) root.findViewById(R.id.tab_layout),
                (Toolbar) root.findViewById(R.id.the_toolbar),
                (ViewPager) root.findViewById(R.id.viewpager));
    }

    public void setViewModel(EventListViewModel viewModel) {
        this.mViewModel = viewModel;
        // notifyChange tells observers of this binding that all of its properties changed. The
        // executePendingBindings call that follows does nothing in this class.
        notifyChange();
        executePendingBindings();
    }

    public EventListViewModel getViewModel() {
        return mViewModel;
    }

    /** The layout binds no view-model values to its views, so there is nothing to write. */
    @Override
    public void executePendingBindings() {
    }
}
