/*
 * Shows one artist as a name beside a square thumbnail, inflating its layout and binding both
 * views in the constructor.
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
import me.torsatia.lib.api.Artist;

public class ArtistView extends LinearLayout {

    @BindView(R.id.artist_thumb)
    public SimpleDraweeView artistThumb;
    @BindView(R.id.artist_name)
    public TextView artistName;

    public ArtistView(Context context) {
        super(context, null, 0);

        inflate(getContext(), R.layout.view_artist, this);
        ButterKnife.bind(this);
    }

    public void setArtist(Artist artist) {
        this.artistName.setText(artist.getName());
        // The small-thumbnail dimension is converted to pixels and used for both width and height,
        // so the image is requested as a square of that size.
        int px = ScreenUtils.getPxForDimen(getContext(), R.dimen.user_thumbnail_small);
        DiscoViewUtils.setImageFresco(this.artistThumb, artist.getImageUrl(), px, px);
    }
}
