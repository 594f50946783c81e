/*
 * Data binding for the artist screen. bind looks up the layout's views by id. setViewModel hangs
 * one change callback on five observable fields of the view model and wires the two buttons to its
 * actions. executePendingBindings copies the current values into the views. A change to any of the
 * five fields reruns the whole of executePendingBindings synchronously, on the thread that made
 * the change.
 */
package me.torsatia.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

import me.torsatia.R;
import me.torsatia.android.ui.viewmodel.ArtistViewModel;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;

/**
 * Binding for layout activity_artist, in the form the data-binding compiler generates: the
 * view model's name, picture and favorite state are written to the header, and its actions are
 * bound to the favorite and share buttons.
 */
public class ArtistActivityBinding extends ViewDataBinding {
  public final Toolbar toolbar;
  public final SimpleDraweeView artistImage;
  public final TextView artistName;
  public final Button favoriteButton;
  public final Button shareButton;
  public final TabLayout tabLayout;
  public final ViewPager viewpager;

  protected ArtistViewModel mViewModel;

  /**
   * The last URL handed to Fresco. executePendingBindings compares against it, so name or favorite
   * changes don't restart the image load.
   */
  private String mBoundImageUrl;

  /**
   * One instance is shared by all five fields, so adding and removing must use this same object.
   * It ignores which property changed and rewrites every view.
   */
  private final Observable.OnPropertyChangedCallback mChangedCallback = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      executePendingBindings();
    }
  };

  protected ArtistActivityBinding(View root, Toolbar toolbar, SimpleDraweeView artistImage, TextView artistName,
      Button favoriteButton, Button shareButton, TabLayout tabLayout, ViewPager viewpager) {
    super(root);
    this.toolbar = toolbar;
    this.artistImage = artistImage;
    this.artistName = artistName;
    this.favoriteButton = favoriteButton;
    this.shareButton = shareButton;
    this.tabLayout = tabLayout;
    this.viewpager = viewpager;
  }

  public static ArtistActivityBinding bind(View root) {
    return new ArtistActivityBinding(root,
        (Toolbar) root.findViewById(R.id.toolbar),
        (SimpleDraweeView) root.findViewById(R.id.artist_image),
        (TextView) root.findViewById(R.id.artist_name),
        (Button) root.findViewById(R.id.favorite_button),
        (Button) root.findViewById(R.id.share_button),
        (TabLayout) root.findViewById(R.id.tab_layout),
        (ViewPager) root.findViewById(R.id.viewpager));
  }

  public void setViewModel(ArtistViewModel viewModel) {
    // The previous model is detached first; otherwise its field changes would keep refreshing this
    // binding after it was replaced.
    if (mViewModel != null) {
      unregisterFrom(mViewModel);
    }
    mViewModel = viewModel;
    if (viewModel != null) {
      viewModel.name.addOnPropertyChangedCallback(mChangedCallback);
      viewModel.imageUrl.addOnPropertyChangedCallback(mChangedCallback);
      viewModel.favorited.addOnPropertyChangedCallback(mChangedCallback);
      viewModel.canFavorite.addOnPropertyChangedCallback(mChangedCallback);
      viewModel.canShare.addOnPropertyChangedCallback(mChangedCallback);
      // These listeners capture this viewModel, so they are replaced on every set and cleared when
      // the model is set to null.
      favoriteButton.setOnClickListener(v -> viewModel.onFavoriteClicked());
      shareButton.setOnClickListener(v -> viewModel.onShareClicked());
    } else {
      favoriteButton.setOnClickListener(null);
      shareButton.setOnClickListener(null);
    }
    // Refreshes at once so the views show the new model without waiting for a field change. With
    // null it returns early and leaves the old texts in place.
    executePendingBindings();
  }

  public ArtistViewModel getViewModel() {
    return mViewModel;
  }

  private void unregisterFrom(ArtistViewModel viewModel) {
    viewModel.name.removeOnPropertyChangedCallback(mChangedCallback);
    viewModel.imageUrl.removeOnPropertyChangedCallback(mChangedCallback);
    viewModel.favorited.removeOnPropertyChangedCallback(mChangedCallback);
    viewModel.canFavorite.removeOnPropertyChangedCallback(mChangedCallback);
    viewModel.canShare.removeOnPropertyChangedCallback(mChangedCallback);
  }

  @Override
  public void executePendingBindings() {
    ArtistViewModel viewModel = mViewModel;
    if (viewModel == null) {
      return;
    }
    artistName.setText(viewModel.name.get());

    String imageUrl = viewModel.imageUrl.get();
    // Null or unchanged URLs are skipped, so a null URL leaves whatever image was loaded before.
    if (imageUrl != null && !imageUrl.equals(mBoundImageUrl)) {
      mBoundImageUrl = imageUrl;
      // Requests a square image, screen width by screen width, for example 1080 × 1080 on a screen
      // 1080 px wide.
      int width = ScreenUtils.getScreenWidth(artistImage.getContext());
      DiscoViewUtils.setImageFresco(artistImage, imageUrl, width, width);
    }

    // Boolean.TRUE.equals reads an unset (null) field as false. So a missing favorited state shows
    // the outline icon and the favorite title, and a missing canFavorite or canShare hides the
    // button.
    boolean favorited = Boolean.TRUE.equals(viewModel.favorited.get());
    favoriteButton.setVisibility(Boolean.TRUE.equals(viewModel.canFavorite.get()) ? View.VISIBLE : View.GONE);
    favoriteButton.setCompoundDrawablesWithIntrinsicBounds(
        favorited ? R.drawable.ic_favorite_pink_24dp : R.drawable.ic_favorite_border_white_24dp, 0, 0, 0);
    favoriteButton.setText(favorited ? R.string.unfavorite_title : R.string.favorite_title);
    shareButton.setVisibility(Boolean.TRUE.equals(viewModel.canShare.get()) ? View.VISIBLE : View.GONE);
  }
}
