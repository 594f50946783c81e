/*
 * Attendance strip that shows friend thumbnails, followed by an "x more" tile for the friends not
 * shown, or an empty text when there are no friends. setAttending only stores the data and wires
 * the tap mask. The thumbnails are built later in onLayout because how many fit depends on the
 * container's measured width. The populated flag makes that build happen only once, so later
 * layouts do not add duplicates, and new data after that point does not rebuild the row.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import me.torsatia.R;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.Attendees;
import me.torsatia.lib.api.Friend;

public class FriendsAttendingView extends FrameLayout {

    public interface FriendsAttendingListener {
        void onAttendeesClicked();
    }

    @BindView(R.id.friends_container)
    public LinearLayout friendsContainer;

    @BindView(R.id.main_container)
    public View mainContainer;

    @BindView(R.id.touch_mask)
    public FrameLayout touchMask;

    @BindView(R.id.empty_text)
    public TextView emptyText;

    /**
     * The listener must be set before a tap can reach it, because onTouchMaskClicked calls it
     * without a null check.
     */
    public FriendsAttendingListener listener;
    /**
     * setAttending replaces this with the Attendees list itself, and getFriends returns that same
     * list object.
     */
    public ArrayList<Friend> friends = new ArrayList<>();
    public Attendees attendees;
    /**
     * The flag is set only after thumbnails are added. The empty branch never sets it, so the
     * empty state is checked again on each layout.
     */
    public boolean populated = false;

    public FriendsAttendingView(Context context) {
        this(context, null);
    }

    public FriendsAttendingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsAttendingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        FriendsAttendingView.inflate(getContext(), R.layout.view_friends_attending, this);
        ButterKnife.bind(this);
    }

    public ArrayList<Friend> getFriends() {
        return friends;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!populated) {
            if (friends != null && !friends.isEmpty()) {
                // Add thumbnails for as many friends as fit and a count view for the remaining attendees
                int numFriendsToDraw = 5;

                // Before the container is measured its width is 0, and the default of 5 is used.
                if (mainContainer.getMeasuredWidth() > 0) {
                    float pixelThumbnailWidth = ScreenUtils.getPxForDimen(getContext(), R.dimen.user_thumbnail_small);
                    // Each slot is dpToPx(16) plus one thumbnail width, and one slot is held back
                    // for the count tile. For example, with 100 px slots and a 650 px container,
                    // 650/100 = 6.5 truncates to 6, and 6 - 1 gives 5 thumbnails.
                    numFriendsToDraw = (int) (mainContainer.getMeasuredWidth() / (ScreenUtils.dpToPx(16) + pixelThumbnailWidth)) - 1;
                }

                // With the extra thumbnail drawn, the remainder becomes 0, so no count tile is
                // added below.
                if (friends.size() - numFriendsToDraw == 1) {
                    // If 6 friends are attending but only 5 would be drawn, go ahead and draw all 6
                    numFriendsToDraw++;
                }

                // The loop also stops at the list size when there are more slots than friends.
                for (int i = 0; i < numFriendsToDraw && i < friends.size(); i++) {
                    Friend friend = friends.get(i);
                    ProfileThumbView thumb = new ProfileThumbView(getContext());
                    friendsContainer.addView(thumb);
                    thumb.setUser(friend.getPictureUrl());
                }

                // For example, 9 friends with 5 drawn gives a "4 more" tile showing the picture of
                // friends.get(5).
                if (friends.size() - numFriendsToDraw > 0) {
                    // Show remaining count
                    int otherCount = friends.size() - numFriendsToDraw;
                    // Index numFriendsToDraw is the first friend without a thumbnail, and that
                    // friend's picture goes on the count tile.
                    Friend nextFriend = friends.get(numFriendsToDraw);
                    OtherFriendsView othersView = new OtherFriendsView(getContext());
                    friendsContainer.addView(othersView);
                    String picUrl = nextFriend.getPictureUrl();
                    othersView.othersText.setText(othersView.getContext().getString(R.string.x_more, String.valueOf(otherCount)));
                    // The count tile image is a fixed 40 by 40 dp and does not follow the
                    // thumbnail dimension.
                    int imageSize = (int) ScreenUtils.dpToPx(40);
                    DiscoViewUtils.setImageFresco(othersView.userImage, picUrl, imageSize, imageSize);
                }

                friendsContainer.invalidate();
                friendsContainer.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                populated = true;
            } else {
                // The empty text is shown only when attendees is known and shouldShowTotal is
                // false. Otherwise it keeps whatever visibility it already had.
                if (attendees != null && !attendees.shouldShowTotal()) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                friendsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null argument leaves all state unchanged. No layout pass is requested here, so new data is
     * drawn on the next onLayout, and only if populated is still false.
     */
    public void setAttending(Attendees attending) {
        if (attending == null) {
            return;
        }

        // getFriends must return a non-null list, because isEmpty below dereferences it.
        this.friends = attending.getFriends();
        this.attendees = attending;
        if (!friends.isEmpty()) {
            // The mask is wired only when there are friends, and setting a listener also makes the
            // mask clickable.
            touchMask.setOnClickListener(v -> onTouchMaskClicked());
        }
    }

    public void onTouchMaskClicked() {
        listener.onAttendeesClicked();
    }

    public void setListener(FriendsAttendingListener listener) {
        this.listener = listener;
    }
}
