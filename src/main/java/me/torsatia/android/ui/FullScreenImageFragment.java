/*
 * Shows one full-screen, zoomable image fetched through the Fresco pipeline. Arguments are read in
 * onCreate; onCreateView builds the view and starts loading, and onDestroyView closes the pending
 * fetch and drops the view references. The fetch callbacks run on the UI thread and check those
 * references first, so a result that arrives after the view is gone is ignored.
 */
package me.torsatia.android.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import me.torsatia.R;

/**
 * One page of the full-screen image pager: the image at "image_url", fitted to the screen and
 * zoomable. "image_tag" names it for shared-element transitions; "hide_action_bar" hides the host's
 * action bar.
 */
public class FullScreenImageFragment extends Fragment {

    public ImageViewTouch imageView;
    public ProgressBar progressBar;
    public DataSource<CloseableReference<CloseableImage>> dataSource;

    public String imageUrl;
    public String imageTag;
    public boolean hideActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments imageUrl stays null, so loadImage only hides the progress bar, and
        // hideActionBar stays false.
        if (getArguments() != null) {
            imageUrl = getArguments().getString("image_url");
            imageTag = getArguments().getString("image_tag");
            hideActionBar = getArguments().getBoolean("hide_action_bar", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_screen_image, container, false);
        imageView = view.findViewById(R.id.full_screen_image);
        progressBar = view.findViewById(R.id.full_screen_image_progress);

        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        ViewCompat.setTransitionName(imageView, imageTag);

        // Each check guards the cast or the call after it: the host may not be an
        // AppCompatActivity, or it may have no support action bar.
        if (hideActionBar && getActivity() instanceof AppCompatActivity
                && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }

        // Called last because loadImage uses progressBar and its callbacks use imageView, and both
        // are looked up above.
        loadImage();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the data source ends the fetch and releases what it holds; setting it to null
        // keeps a later destroy from closing it a second time.
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
        // These null references are what the callbacks check, so a late result does not touch a
        // destroyed layout.
        imageView = null;
        progressBar = null;
    }

    public void loadImage() {
        if (imageUrl == null) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(imageUrl)), this);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // Returns before touching any view when the fragment's view is gone or no bitmap
                // arrived.
                if (imageView == null || bitmap == null) {
                    return;
                }
                // The pipeline releases its bitmap after this call, so the view keeps a copy.
                imageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                progressBar.setVisibility(View.GONE);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // Only the progress bar is touched here, and only while the view still exists.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // The URL that failed goes to the Crashlytics log; the user sees the spinner
                // disappear with no image.
                FirebaseCrashlytics.getInstance().log("Could not load full screen image " + imageUrl);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
