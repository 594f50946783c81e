package me.torsatia.android.ui.adapter;

import android.content.Context;

import me.torsatia.R;
import me.torsatia.android.data.AppRepository;

/**
 * Lists the user's Facebook friends who use the app, under a header row whose button adds every one of them who can still be added.
 */
public class FacebookFriendsAdapter extends ContactsAdapter {

    public FacebookFriendsAdapter(Context context, AppRepository controller) {
        super(context, controller, R.string.facebook_friends_on_torsatia);
    }
}
