/*
 * Click listener for a friend row that starts ProfileActivity for the friend it was built with,
 * using the holder's item view context both to build the intent and to start it.
 */
package me.torsatia.android.ui.adapter;

import android.content.Context;
import android.view.View;

import me.torsatia.android.ui.ProfileActivity;
import me.torsatia.lib.api.Friend;

/**
 * Opens the profile of the friend a FriendsAdapter row shows.
 */
public class FriendClickHandler implements View.OnClickListener {
    public final FriendsAdapter.FriendsViewHolder holder;
    public final Friend friend;

    public FriendClickHandler(FriendsAdapter.FriendsViewHolder holder, Friend friend) {
        this.holder = holder;
        this.friend = friend;
    }

    @Override
    public void onClick(View view) {
        Context context = holder.itemView.getContext();
        context.startActivity(ProfileActivity.createIntent(context, friend));
    }
}
