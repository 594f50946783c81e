/*
 * Helpers that push data into views. loadImage hands an image URL to DiscoViewUtils to load, and
 * setRecyclerViewProperties hands a value to a RecyclerView's adapter.
 */
package me.torsatia.android.util;

import android.graphics.drawable.Animatable;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import me.torsatia.android.ui.adapter.ItemsConsumer;

public class BindingUtils {
  public static void loadImage(SimpleDraweeView view, String url) {
    // The screen width is used for both sides, but only as the fallback size while the view is not
    // yet measured. A null URL is logged and skipped by the overload being called.
    int screenWidth = ScreenUtils.getScreenWidth(view.getContext());
    DiscoViewUtils.setImageFresco(view, url, screenWidth, screenWidth, new BaseControllerListener<ImageInfo>() {
      @Override
      public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

      }
    });
  }

  public static <T> void setRecyclerViewProperties(RecyclerView recyclerView, T value) {
    // Adapters that do not implement ItemsConsumer are left unchanged, and the value is silently
    // dropped.
    if (recyclerView.getAdapter() instanceof ItemsConsumer) {
      ((ItemsConsumer) recyclerView.getAdapter()).setItems(value);
    }
  }
}
