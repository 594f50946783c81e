/*
 * Binds a friend row holder's image and name fields to their views in the row, and nulls them on
 * unbind. unbind drops its target reference first, so a second call throws.
 */
package me.torsatia.android.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public class FriendsAdapter$FriendsViewHolder_ViewBinding implements Unbinder {
    public FriendsAdapter.FriendsViewHolder target;

    public FriendsAdapter$FriendsViewHolder_ViewBinding(FriendsAdapter.FriendsViewHolder target, View source) {
        this.target = target;

        target.userImage = Utils.findRequiredViewAsType(source, R.id.user_iv, "field 'userImage'", SimpleDraweeView.class);
        target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameText'", TextView.class);
    }

    @Override
    public void unbind() {
        FriendsAdapter.FriendsViewHolder target = this.target;
        // A repeated unbind fails here instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userImage = null;
        target.userNameText = null;
    }
}
