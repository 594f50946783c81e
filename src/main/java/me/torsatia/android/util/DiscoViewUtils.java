/*
 * Keyboard and image-loading helpers. The setImageFresco overloads for Strings parse the text into
 * a Uri, and the overloads without a listener pass null. All of them end in the Uri overload with
 * a listener. That overload builds a Fresco request sized to the view and installs a new
 * controller on the view.
 */
package me.torsatia.android.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class DiscoViewUtils {
  public static void hideKeyboard(Activity activity) {
    InputMethodManager inputManager = (InputMethodManager) activity
            .getSystemService(Context.INPUT_METHOD_SERVICE);

    // check if no view has focus:
    View view = activity.getCurrentFocus();
    // When nothing has focus, a new View is created so the call below has a view to read a window
    // token from.
    if (view == null)
      view = new View(activity);
    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  public static void setImageFresco(
          DraweeView draweeView,
          String uriString,
          int width,
          int height) {

    // A null string returns without logging. The listener overload below logs to Crashlytics
    // first.
    if (uriString == null) {
      return;
    }
    Uri uri = Uri.parse(uriString);
    setImageFresco(draweeView, uri, width, height, null);
  }

  public static void setImageFresco(
          DraweeView draweeView,
          Uri uri,
          int width,
          int height) {

    setImageFresco(draweeView, uri, width, height, null);
  }

  public static void setImageFresco(
          DraweeView draweeView,
          String imageURLString,
          int width,
          int height,
          ControllerListener<ImageInfo> modifiedControllerListener) {
    if (imageURLString == null) {
      com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Tried to set null image with fresco");
      return;
    }
    Uri uri = Uri.parse(imageURLString);
    setImageFresco(draweeView, uri, width, height, modifiedControllerListener);
  }

  /**
   * @param draweeView                 view
   * @param imageUri                   image uri
   * @param fallbackWidth              width used while the view is not measured
   * @param fallbackHeight             height used while the view is not measured
   * @param modifiedControllerlistener optional listener set on the new controller
   */
  public static void setImageFresco(
          DraweeView draweeView,
          Uri imageUri,
          int fallbackWidth,
          int fallbackHeight,
          ControllerListener<ImageInfo> modifiedControllerlistener) {

    // A measured size wins over the fallback. For example, a view not yet laid out has a measured
    // width of 0, so a fallback of 1080 is used for the resize.
    int width = draweeView.getMeasuredWidth() > 0 ? draweeView.getMeasuredWidth() :
            fallbackWidth;
    int height = draweeView.getMeasuredHeight() > 0 ? draweeView.getMeasuredHeight() :
            fallbackHeight;

    // The resize options let Fresco decode the image near the target size instead of at full
    // resolution. Progressive rendering shows partial frames of progressive JPEGs while they load.
    ImageRequest imageRequest = ImageRequestBuilder
            .newBuilderWithSource(imageUri)
            .setResizeOptions(new ResizeOptions(width, height))
            .setProgressiveRenderingEnabled(true)
            .build();

    AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
    // Passing the current controller lets Fresco reuse it when building the new one.
    controllerBuilder.setOldController(draweeView.getController());
    controllerBuilder.setImageRequest(imageRequest);
    // With a null listener, no listener is set on the new controller.
    if (modifiedControllerlistener != null) {
      controllerBuilder.setControllerListener(modifiedControllerlistener);
    }
    draweeView.setController(controllerBuilder.build());
  }

}
