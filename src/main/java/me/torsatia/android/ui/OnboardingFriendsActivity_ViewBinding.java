/*
 * Connects OnboardingFriendsActivity's empty-friends view to its field and the skip container's
 * clicks to skip(). The skip view is kept so unbind can remove its listener. unbind nulls the
 * target to mark the bindings as released and throws if it is called again.
 */
package me.torsatia.android.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.views.EmptyFriendsView;

public class OnboardingFriendsActivity_ViewBinding implements Unbinder {
    public OnboardingFriendsActivity target;

    public View skipButton;

    @UiThread public OnboardingFriendsActivity_ViewBinding(OnboardingFriendsActivity target, View source) {
        this.target = target;

        View view;
        // Fails if the layout lacks empty_friends or that view is not an EmptyFriendsView.
        target.emptyFriendsView = Utils.findRequiredViewAsType(
                source,
                R.id.empty_friends,
                "field 'emptyFriendsView'",
                EmptyFriendsView.class);
        // The whole skip container is the click target, not just a button inside it.
        view = Utils.findRequiredView(source, R.id.skip_container, "method 'skip'");
        skipButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override public void doClick(View v) {
                target.skip();
            }
        });
    }

    @Override @CallSuper public void unbind() {
        OnboardingFriendsActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view reference lets the released activity stop holding its layout through
        // this field.
        target.emptyFriendsView = null;

        skipButton.setOnClickListener(null);
        skipButton = null;
    }
}
