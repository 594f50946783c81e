package me.torsatia.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.torsatia.R;
import me.torsatia.android.data.AppRepository;
import me.torsatia.lib.api.Friend;

/**
 * Lists the contacts found on the server, under a header row whose button adds every one of them who can still be added.
 * Row 0 is the header, so friend i sits at row i + 1; with no friends there is no header either.
 * FacebookFriendsAdapter is the same list under its own header.
 */
public class ContactsAdapter extends AddableFriendsAdapter {
    private final int headerResId;

    public ContactsAdapter(Context context, AppRepository controller) {
        this(context, controller, R.string.contacts_on_torsatia);
    }

    protected ContactsAdapter(Context context, AppRepository controller, int headerResId) {
        super(context, controller);
        this.headerResId = headerResId;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? R.layout.row_friend_header_add_all : super.getItemViewType(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == R.layout.row_friend_header_add_all) {
            View v = inflater.inflate(R.layout.row_friend_header_add_all, viewGroup, false);
            return new HeaderAllAllViewHolder(v);
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ((HeaderAllAllViewHolder) holder).bindHeader(context.getString(headerResId), addableFriends());
        } else {
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        return friends.isEmpty() ? 0 : super.getItemCount() + 1;
    }

    /**
     * Users not yet friends and with no request either way; a contact without an id can only be
     * invited.
     */
    public List<Friend> addableFriends() {
        ArrayList<Friend> addable = new ArrayList<>();
        for (Friend friend : friends) {
            if (friend.getStatus() == Friend.Status.NOT_FRIENDS && !TextUtils.isEmpty(friend.getId())) {
                addable.add(friend);
            }
        }
        return addable;
    }
}
