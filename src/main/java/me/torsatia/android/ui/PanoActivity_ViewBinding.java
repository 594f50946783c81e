/*
 * Connects PanoActivity's pano_container to its field and the close button's clicks to
 * closeClicked. The close view is kept so unbind can detach its listener. A second unbind throws,
 * because the target is nulled on the first call.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;

public class PanoActivity_ViewBinding implements Unbinder {
    public PanoActivity target;

    public View closeButton;

    @UiThread public PanoActivity_ViewBinding(PanoActivity target, View source) {
        this.target = target;

        View view;
        // Fails if the layout lacks pano_container or that view is not a FrameLayout.
        target.panoContainer = Utils.findRequiredViewAsType(
                source,
                R.id.pano_container,
                "field 'panoContainer'",
                FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeClicked'");
        closeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override public void doClick(View v) {
                target.closeClicked();
            }
        });
    }

    @Override @CallSuper public void unbind() {
        PanoActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.panoContainer = null;

        // Detaching the listener means a late tap cannot reach the released activity.
        closeButton.setOnClickListener(null);
        closeButton = null;
    }
}
