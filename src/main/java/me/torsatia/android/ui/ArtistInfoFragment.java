/*
 * Info tab of the artist screen. It shows the artist's description, an optional attribution line
 * carrying an AttributionSpan, and a SoundCloud entry that appears only when some installed app
 * can open the artist's profile. onCreateView inflates and binds the layout, then subscribes to
 * the artist processor obtained from factory. Each emitted artist re-renders the views on the main
 * thread. The subscription goes through bindToViewLifecycle, and the view bindings are released in
 * onDestroyView.
 */
package me.torsatia.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.schedulers.Schedulers;

import me.torsatia.R;
import me.torsatia.lib.api.Artist;

/**
 * Displays artist info.
 */
public class ArtistInfoFragment extends ArtistTabFragment {


    @BindView(R.id.description_tv) public TextView description;
    @BindView(R.id.attribution_tv) public TextView attributionText;
    @BindView(R.id.soundcloud_container) public RelativeLayout soundcloudContainer;

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to null the bound
     * views.
     */
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_artist_info, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A BehaviorProcessor replays its latest artist to each new subscriber, so a view
        // recreated after the artist has loaded renders at once.
        factory.getArtistSubject()
                .compose(bindToViewLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Artist>() {

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors are recorded in Crashlytics, and the views keep whatever
                        // they last showed.
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    @Override
                    public void onNext(final Artist artist) {
                        description.setText(artist.getDescription());

                        // LinkMovementMethod makes the TextView pass taps to clickable spans in
                        // the attribution text.
                        attributionText.setMovementMethod(LinkMovementMethod.getInstance());

                        // Without an attribution the text view is left as it was, so a later
                        // artist that has none does not clear an earlier one's text.
                        if (artist.getDescriptionAttribution() != null) {
                            SpannableString attribution = new SpannableString(artist.getDescriptionAttribution().getDisplay());
                            attribution.setSpan(new AttributionSpan(ArtistInfoFragment.this, artist), 0, attribution.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            attributionText.setText(attribution);
                        }


                        // handle soundcloud
                        if (!TextUtils.isEmpty(artist.getSoundcloudId())) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("soundcloud://users:" + artist.getSoundcloudId()));
                            // The container is shown only when the fragment is attached and some
                            // installed app resolves the intent, so launchIntent always has a
                            // target. Otherwise the container keeps its layout visibility.
                            if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                soundcloudContainer.setVisibility(View.VISIBLE);
                                soundcloudContainer.setOnClickListener(view -> launchIntent(intent, view));
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references taken in onCreateView; unbinding again after this would
        // throw.
        unbinder.unbind();
    }

    /**
     * Starts the SoundCloud intent that was resolved before the container was shown.
     */
    public void launchIntent(Intent intent, View v) {
        startActivity(intent);
    }


}
