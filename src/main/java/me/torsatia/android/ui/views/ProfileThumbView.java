/*
 * Shows a small user thumbnail: the constructor inflates its layout and binds an image and a name
 * view, and setUser loads a picture into the image at a fixed size.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;

public class ProfileThumbView extends LinearLayout {

	@BindView(R.id.user_iv)
	public SimpleDraweeView userImage;
	@BindView(R.id.user_name_tv)
	public TextView userNameText;
	
	public ProfileThumbView(Context context) {
		super(context, null, 0);
		LinearLayout.inflate(getContext(), R.layout.view_profile_thumb, this);
		ButterKnife.bind(this);
	}

	public void setUser(String userPicUrl) {
		// 40 dp is turned into pixels for this screen and used for both width and height; the name
		// text is not touched here.
		int userImageSize = (int) ScreenUtils.dpToPx(40);
		DiscoViewUtils.setImageFresco(userImage, userPicUrl, userImageSize, userImageSize);
	}
}
