/*
 * Binds an AttributeViewHolder's two TextView fields to views found by id in the row view,
 * throwing if either is missing or of the wrong type, and nulls them again in unbind. Because the
 * target reference is cleared first, unbind works only once and a second call throws
 * IllegalStateException.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class ProfileActivity$AttributesAdapter$AttributeViewHolder_ViewBinding implements Unbinder {
    public ProfileActivity.AttributesAdapter.AttributeViewHolder target;

    public ProfileActivity$AttributesAdapter$AttributeViewHolder_ViewBinding(ProfileActivity.AttributesAdapter.AttributeViewHolder target, View source) {
        this.target = target;

        // The quoted string names the field in the exception message when the view cannot be
        // found.
        target.labelText = Utils.findRequiredViewAsType(source, R.id.label_tv, "field 'labelText'", TextView.class);
        target.valueText = Utils.findRequiredViewAsType(source, R.id.value_tv, "field 'valueText'", TextView.class);
    }

    @Override
    public void unbind() {
        ProfileActivity.AttributesAdapter.AttributeViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.labelText = null;
        target.valueText = null;
    }
}
