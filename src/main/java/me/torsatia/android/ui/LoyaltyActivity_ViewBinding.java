/*
 * Connects the loyalty screen's views to LoyaltyActivity's fields and routes taps on the earn-more
 * button to earnMoreClicked. The constructor looks up every id in the given root view. It keeps
 * the button in earnMoreView because the click listener lives on that view rather than in a field
 * of the activity. unbind nulls the fields, detaches that listener and can run only once.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import me.torsatia.R;

public class LoyaltyActivity_ViewBinding implements Unbinder {
  public LoyaltyActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on the button.
   */
  public View earnMoreView;

  public LoyaltyActivity_ViewBinding(final LoyaltyActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.transactions_recycler, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.nextRankText = Utils.findRequiredViewAsType(source, R.id.next_rank_tv, "field 'nextRankText'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", SimpleDraweeView.class);
    target.rankProgress = Utils.findRequiredViewAsType(source, R.id.rank_progress, "field 'rankProgress'", CircularProgressBar.class);
    target.rankText = Utils.findRequiredViewAsType(source, R.id.rank_tv, "field 'rankText'", TextView.class);
    target.pointsText = Utils.findRequiredViewAsType(source, R.id.points_tv, "field 'pointsText'", TextView.class);
    // progressContainer is looked up as a plain View with no type check, since the activity only
    // changes its visibility.
    target.progressContainer = Utils.findRequiredView(source, R.id.progress_container, "field 'progressContainer'");
    view = Utils.findRequiredView(source, R.id.earn_more_btn, "method 'earnMoreClicked'");
    earnMoreView = view;
    // The debouncing listener drops further taps until the main thread has finished handling the
    // current one before calling earnMoreClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.earnMoreClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoyaltyActivity target = this.target;
    // target is nulled before the fields, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.nextRankText = null;
    target.profileImage = null;
    target.rankProgress = null;
    target.rankText = null;
    target.pointsText = null;
    target.progressContainer = null;

    // Removing the listener drops the button's reference to the activity through that listener.
    earnMoreView.setOnClickListener(null);
    earnMoreView = null;
  }
}
