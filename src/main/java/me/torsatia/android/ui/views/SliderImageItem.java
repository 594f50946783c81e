/*
 * Slider page that builds its own view: it inflates the given layout, finds the drawee image and
 * may set a transition name and a grey filter, then has Fresco load getUrl(). Listeners in
 * loadListeners get onStart before the load begins, and onEnd with success or failure from
 * Fresco's controller callbacks. The base class's bindEventAndShow completes the view before it is
 * returned.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import me.torsatia.R;

/**
 * One image of the venue details slider, loaded with Fresco. A closed venue's image is gray, and
 * the first slide carries the shared-element transition name.
 */
public class SliderImageItem extends BaseSliderView {
    public final int layoutRes;
    public final String transitionName;
    /**
     * Read only inside getView, so it must be set before the view is built; changing it later does
     * not recolour a view that already exists.
     */
    public boolean closed = false;
    /**
     * A list kept by this page and filled by callers; getView and the Fresco callbacks walk it in
     * order.
     */
    public List<BaseSliderView.ImageLoadListener> loadListeners = new ArrayList<>();

    public SliderImageItem(Context context, int layoutRes) {
        this(context, layoutRes, null);
    }

    public SliderImageItem(Context context, int layoutRes, String transitionName) {
        super(context);
        this.layoutRes = layoutRes;
        this.transitionName = transitionName;
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        SimpleDraweeView image = v.findViewById(R.id.slider_image);
        // Only a slide built with a name gets one, so only that image takes part in the
        // shared-element transition.
        if (transitionName != null) {
            image.setTransitionName(transitionName);
        }
        if (closed) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 removes all colour and leaves the image grey.
            matrix.setSaturation(0);
            image.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        // onStart fires before the controller is attached, so each listener sees the start before
        // any result.
        for (BaseSliderView.ImageLoadListener listener : loadListeners) {
            listener.onStart(this);
        }
        image.setController(Fresco.newDraweeControllerBuilder()
                .setUri(getUrl())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        for (BaseSliderView.ImageLoadListener listener : loadListeners) {
                            // true marks a loaded image.
                            listener.onEnd(true, SliderImageItem.this);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // A failed load reports false; no retry is made here.
                        for (BaseSliderView.ImageLoadListener listener : loadListeners) {
                            listener.onEnd(false, SliderImageItem.this);
                        }
                    }
                })
                .build());
        // Called last, once the image and its controller are in place.
        bindEventAndShow(v, image);
        return v;
    }
}
