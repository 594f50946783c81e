/*
 * Binds the bookings fragment's view fields: the constructor looks up each required view by id in
 * the inflated layout and stores it in the matching field of target. unbind nulls all those fields
 * and then clears target, so each instance can be unbound only once.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import me.torsatia.R;

public class BookingsFragment_ViewBinding implements Unbinder {
  public BookingsFragment target;

  public BookingsFragment_ViewBinding(BookingsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field in the message, when the id is missing or the
    // view has another type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.bookings_recycler, "field 'recyclerView'", RecyclerView.class);
    target.emptyPlaceholderText = Utils.findRequiredViewAsType(source, R.id.empty_list_caption, "field 'emptyPlaceholderText'", TextView.class);
    // loginContainer is bound as a plain View, so no type check is done.
    target.loginContainer = Utils.findRequiredView(source, R.id.login_container, "field 'loginContainer'");
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.sign_in_button, "field 'loginButton'", Button.class);
  }

  @Override
  public void unbind() {
    BookingsFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.appBarLayout = null;
    target.headerBar = null;
    target.recyclerView = null;
    target.emptyPlaceholderText = null;
    target.loginContainer = null;
    target.loginButton = null;
  }
}
