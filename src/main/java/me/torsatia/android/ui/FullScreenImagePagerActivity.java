/*
 * Shows a list of image URLs full screen, one page per image, starting at an optional index. A
 * caller builds the launch intent with one of the two static factories. onCreate reads the
 * image_urls and start_pos extras, attaches a pager adapter that makes a FullScreenImageFragment
 * for each URL, and then selects the start page on both the pager and the indicator. The close
 * button leaves through onBackPressed.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rd.PageIndicatorView;

import java.util.ArrayList;

import me.torsatia.R;

public class FullScreenImagePagerActivity extends AppCompatActivity implements SearchListener {

  @BindView(R.id.image_viewpager) public ViewPager viewPager;
  @BindView(R.id.pager_indicator) public PageIndicatorView pagerIndicator;
  @BindView(R.id.pager_indicator_container) public FrameLayout pagerContainer;

  public ArrayList<String> imageUrls;
  public FullScreenImagePagerAdapter pagerAdapter;
  /**
   * Stays on the first page when the intent has no start_pos extra.
   */
  public int startPosition = 0;

  public static Intent createIntent(Context context, ArrayList<String> imageUrls) {
    Intent intent = new Intent(context, FullScreenImagePagerActivity.class);
    intent.putStringArrayListExtra("image_urls", imageUrls);
    return intent;
  }

  public static Intent createIntentAtPosition(Context context, ArrayList<String> imageUrls, int startPos) {
    Intent intent = new Intent(context, FullScreenImagePagerActivity.class);
    intent.putStringArrayListExtra("image_urls", imageUrls);
    intent.putExtra("start_pos", startPos);
    return intent;
  }

  public class FullScreenImagePagerAdapter extends FragmentPagerAdapter {
    public FullScreenImagePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      String url = imageUrls.get(position);
      // The tag carries the page index; for example, page 2 gets image#2.
      String tag = "image#" + position;
      FullScreenImageFragment imageFragment = new FullScreenImageFragment();
      Bundle args = new Bundle();
      args.putString("image_url", url);
      args.putString("image_tag", tag);
      args.putBoolean("hide_action_bar", false);
      imageFragment.setArguments(args);
      return imageFragment;
    }

    /**
     * Reporting every page as gone makes the ViewPager rebuild its fragments whenever
     * notifyDataSetChanged is called, instead of keeping old pages.
     */
    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE
      return -2;
    }

    @Override
    public int getCount() {
      // imageUrls must be non-null before setAdapter, which asks for this count; both factories
      // put the image_urls extra.
      return imageUrls.size();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_full_screen_image_pager);
    ButterKnife.bind(this);

    if(getIntent() != null) {
      imageUrls = getIntent().getStringArrayListExtra("image_urls");
      if(getIntent().hasExtra("start_pos")) {
        startPosition = getIntent().getIntExtra("start_pos", 0);
      }
    }

    pagerAdapter = new FullScreenImagePagerAdapter(getSupportFragmentManager());

    viewPager.post(new Runnable() {
      @Override
      public void run() {
      }
    });
    viewPager.setPageMargin(0);
    viewPager.setAdapter(pagerAdapter);

    // Only show the indicator if there are multiple images
    if(imageUrls.size() > 1) {
      pagerIndicator.setViewPager(viewPager);
      pagerIndicator.setAnimationType(com.rd.animation.type.AnimationType.WORM);
    } else {
      // With a single image the whole indicator container is hidden, not just the dots.
      pagerContainer.setVisibility(View.GONE);
    }
    // Set after setAdapter so the index refers to existing pages. For example, start_pos 3 with
    // five URLs opens the fourth image, and the indicator is moved to match.
    viewPager.setCurrentItem(startPosition);
    pagerIndicator.setSelection(startPosition);

  }

  @Override
  public void setSearchActive(boolean add) {

  }

  @OnClick(R.id.close_btn)
  public void closeClicked() {
    onBackPressed();
  }
}
