/*
 * Shows a list of friends, one row each with a picture and a title. setFriends swaps the list
 * reference and redraws. Every row uses the same layout, and binding loads the picture at the
 * thumbnail size and attaches a click handler built for that row's friend.
 */
package me.torsatia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import me.torsatia.R;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.Friend;

public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface FriendClickListener {
    }

    /**
     * Starts empty, so the count is zero before setFriends. setFriends keeps the caller's list
     * itself, not a copy.
     */
    public ArrayList<Friend> friends = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;
    public FriendClickListener listener;

    public FriendsAdapter(Context context, FriendClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Created once from the constructor's context and used for every row.
        this.inflater = LayoutInflater.from(context);
    }

    public void setFriends(ArrayList<Friend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.row_friend, parent, false);
        return new FriendsViewHolder(root);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        FriendsViewHolder viewHolder = (FriendsViewHolder) holder;
        Friend friend = friends.get(position);

        // The picture is requested at the user thumbnail size, as a square.
        int defaultSize = ScreenUtils.getPxForDimen(context, R.dimen.user_thumbnail);

        DiscoViewUtils.setImageFresco(viewHolder.userImage, friend.getPictureUrl(), defaultSize, defaultSize);
        viewHolder.userNameText.setText(friend.getTitle());

        // A new handler is set on each bind and replaces the one left from the row's previous
        // friend.
        viewHolder.itemView.setOnClickListener(new FriendClickHandler(viewHolder, friend));
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * An inner class whose fields are filled by ButterKnife.bind through the binding class.
     */
    public class FriendsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_iv) public SimpleDraweeView userImage;
        @BindView(R.id.user_name_tv) public TextView userNameText;

        public FriendsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
