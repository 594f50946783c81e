package me.torsatia.android.ui.adapter;

import android.content.Context;

import me.torsatia.android.data.AppRepository;

/**
 * Lists the friends matching a search, each row with its own add, accept or invite action.
 */
public class SearchFriendsAdapter extends AddableFriendsAdapter {

    public SearchFriendsAdapter(Context context, AppRepository controller) {
        super(context, controller);
    }
}
