/*
 * A row with a user picture and a text line; the constructor inflates the layout and binds both
 * views, and callers set their content through the public fields.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;

public class OtherFriendsView extends LinearLayout {
    @BindView(R.id.others_text_tv) public TextView othersText;
    @BindView(R.id.user_iv) public SimpleDraweeView userImage;

    public OtherFriendsView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_others_friend, this);
        ButterKnife.bind(this);
    }
}
