/*
 * Placeholder shown instead of a friends list. It fills a sample event row with fixed event, venue
 * and friend names, two stock avatars and a stock event image, and wraps the teaser line in a
 * shimmer layout. All of that setup happens once, in the constructor. setAddableFriends shows or
 * hides a subtitle naming people who can be added, and the add-friends button, wired through the
 * binding, calls the listener.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import me.torsatia.R;
import me.torsatia.lib.api.Friend;

public class EmptyFriendsView extends FrameLayout {

    @BindView(R.id.event_row_container)
    public FrameLayout eventRowContainer;
    @BindView(R.id.add_friends_subtitle)
    public TextView addFriendsSubtitle;
    
    public AddFriendsListener listener;

    public EmptyFriendsView(Context context) {
        this(context, null);
    }

    public EmptyFriendsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyFriendsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.view_empty_friends, this);
        ButterKnife.bind(this);
        
        // Inflated with attachToRoot false so the layout params come from the container, then
        // attached explicitly.
        View eventRow = LayoutInflater.from(getContext()).inflate(R.layout.row_event, eventRowContainer, false);
        eventRowContainer.addView(eventRow);

        TextView eventTitle = eventRow.findViewById(R.id.event_title);
        TextView eventSubtitle = eventRow.findViewById(R.id.event_subtitle);
        TextView teaserTv = eventRow.findViewById(R.id.teaser_tv);
        FrameLayout profileThumbsContainer = eventRow.findViewById(R.id.profile_thumbs_container);
        SimpleDraweeView thumb1 = eventRow.findViewById(R.id.friends_image_1);
        SimpleDraweeView thumb2 = eventRow.findViewById(R.id.friends_image_2);
        SimpleDraweeView eventImage = eventRow.findViewById(R.id.event_image);
        
        eventTitle.setText(getContext().getString(R.string.sample_event_name));
        eventSubtitle.setText(getContext().getString(R.string.sample_venue_name));
        profileThumbsContainer.setVisibility(VISIBLE);
        // Hard-coded sample names fill the "one and two" teaser string.
        teaserTv.setText(getContext().getString(R.string.one_and_two, "Alex", "Sam"));
        thumb1.setVisibility(VISIBLE);
        thumb2.setVisibility(VISIBLE);
        thumb1.setActualImageResource(R.drawable.ic_account_circle_white_36dp);
        thumb2.setActualImageResource(R.drawable.ic_account_circle_white_48dp);
        // Only the first avatar is tinted, by multiplying its pixels with the blue indicator
        // color.
        thumb1.setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.tab_indicator_blue), PorterDuff.Mode.MULTIPLY);
        // Wrap the teaser text in a shimmer layout
        LinearLayout eventTeaser = eventRow.findViewById(R.id.event_teaser);
        // The teaser must leave its parent before joining the shimmer layout, since a view that
        // has a parent cannot be added elsewhere; the shimmer is then appended at the end of the
        // teaser row.
        eventTeaser.removeView(teaserTv);
        teaserTv.setTextColor(getResources().getColor(android.R.color.white));
        ShimmerFrameLayout shimmerFrameLayout = new ShimmerFrameLayout(getContext());
        shimmerFrameLayout.addView(teaserTv);
        eventTeaser.addView(shimmerFrameLayout);

        eventImage.setActualImageResource(R.drawable.dreamstime_xxl_95375453_club);
    }

    public void setAddableFriends(ArrayList<Friend> addableFriends) {
        // Null and empty lists hide the subtitle with INVISIBLE, which keeps its space in the
        // layout so nothing around it shifts.
        if (addableFriends != null && !addableFriends.isEmpty()) {
            addFriendsSubtitle.setVisibility(VISIBLE);
            addFriendsSubtitle.setText(generateAddableSubtitle(addableFriends));
        } else {
            addFriendsSubtitle.setVisibility(INVISIBLE);
        }
    }

    /**
     * Reached only with a non-empty list. One friend gives just the first name, and two or three
     * friends are all named. Four or more name the first two plus a count of the rest: for
     * example, five friends give others = 5 - 2 = 3.
     */
    private String generateAddableSubtitle(ArrayList<Friend> addableFriends) {
        Friend friend1 = addableFriends.get(0);
        String sentence;
        if (addableFriends.size() == 1) {
            sentence = friend1.getFirstName();
        } else {
            Friend friend2 = addableFriends.get(1);
            if (addableFriends.size() == 2) {
                sentence = getContext().getString(R.string.one_and_two_friends, friend1.getFirstName(), friend2.getFirstName());
            } else {
                Friend friend3 = addableFriends.get(2);
                if (addableFriends.size() == 3) {
                    sentence =  getContext().getString(R.string.one_two_and_three_friends, friend1.getFirstName(), friend2.getFirstName(), friend3.getFirstName());
                } else {
                    int others = addableFriends.size() - 2;
                    sentence =  getContext().getString(R.string.one_two_and_others_friends, friend1.getFirstName(), friend2.getFirstName(), String.valueOf(others));
                }
            }
        }

        return sentence;
    }

    /**
     * Invoked through the binding's click handler; does nothing until a listener is set.
     */
    @OnClick(R.id.add_friends_btn)
    public void addMoreFriends() {
        if (listener != null) {
            listener.onAddMoreFriends();
        }
    }

    public void setListener(AddFriendsListener listener) {
        this.listener = listener;
    }

    public interface AddFriendsListener {
        void onAddMoreFriends();
    }
}
