/*
 * Holds the artist screen's bindable state and drives it from a stream of artists passed in from
 * outside. init stores the repository, analytics and id, then subscribes to the stream on the io
 * scheduler and delivers each artist on the main thread to setArtist, which copies its fields into
 * the observable fields. A favorite click changes the model and the UI first, logs an analytics
 * event, then sends the matching API request and undoes the change if that request fails. All
 * subscriptions share one CompositeDisposable: init clears it and onCleared disposes it.
 */
package me.torsatia.android.ui.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import me.torsatia.android.data.AppRepository;
import me.torsatia.lib.api.Artist;

/**
 * The artist screen's header: the artist's name and picture, and its favorite and share actions.
 * Favoriting is offered only to a logged-in user.
 */
public class ArtistViewModel extends ViewModel {

    /**
     * What the screen does for the view model. Every method has a default that does nothing.
     */
    public interface Listener {
        /**
         * The default does nothing, so onShareClicked has no visible effect unless the screen
         * overrides this method.
         */
        default void onShare(Artist artist) {
        }
    }

    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<String> imageUrl = new ObservableField<>();
    /**
     * These three start false, so the favorite and share controls stay off until setArtist runs
     * with a loaded artist.
     */
    public final ObservableField<Boolean> favorited = new ObservableField<>(false);
    public final ObservableField<Boolean> canFavorite = new ObservableField<>(false);
    public final ObservableField<Boolean> canShare = new ObservableField<>(false);

    /**
     * Holds the artist stream and every favorite request. Once onCleared has disposed it, anything
     * added later is disposed at once.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public AppRepository repository;
    public FirebaseAnalytics analytics;
    public String artistId;
    /**
     * Null until the first emission; the click handlers return early while it is null.
     */
    public Artist artist;
    public Listener listener;

    /**
     * Shows each artist the source emits. A new init drops the previous source.
     */
    public void init(AppRepository repository, FirebaseAnalytics analytics, String artistId, Flowable<Artist> source) {
        this.repository = repository;
        this.analytics = analytics;
        this.artistId = artistId;

        // clear disposes the previous source's subscription but, unlike dispose, leaves the
        // container usable for the new one.
        disposables.clear();
        disposables.add(source
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<Artist>() {
                    @Override
                    public void onNext(Artist loaded) {
                        setArtist(loaded);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream; the failure is only recorded, and the fields
                        // keep their last values.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setArtist(Artist loaded) {
        artist = loaded;
        name.set(loaded.getName());
        imageUrl.set(loaded.getImageUrl());
        favorited.set(loaded.isFavorited());
        // The login state is read again on each emission, which needs the repository that init
        // sets; calling setArtist before init has no repository to ask.
        canFavorite.set(repository.isLoggedIn());
        // Sharing becomes available as soon as any artist has arrived.
        canShare.set(true);
    }

    /**
     * The star flips at once; a failed request flips it back.
     */
    public void onFavoriteClicked() {
        if (artist == null) {
            return;
        }
        // Captured so that the error handler reverts this same object even if a newer artist has
        // replaced the field in the meantime.
        final Artist target = artist;
        final boolean favorite = !target.isFavorited();
        target.setFavorited(favorite);
        // The change shows before the request is sent: an artist that is not favorited shows as
        // favorited at once.
        favorited.set(favorite);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(target.getId()));
        analytics.logEvent(favorite ? "artist_favorited" : "artist_unfavorited", bundle);

        // The new state picks the call: true sends favoriteArtist, false sends unfavoriteArtist,
        // both for the same id.
        Flowable<String> request = favorite
                ? repository.api.favoriteArtist(target.getId())
                : repository.api.unfavoriteArtist(target.getId());
        disposables.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The captured artist is always reverted, but the star is reset only if it
                        // still shows that artist, so a newer artist's state is not overwritten.
                        target.setFavorited(!favorite);
                        if (target == artist) {
                            favorited.set(!favorite);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    public void onShareClicked() {
        if (artist != null && listener != null) {
            listener.onShare(artist);
        }
    }

    @Override
    protected void onCleared() {
        // Disposing cancels both the stream and any favorite request still in flight, so no revert
        // runs after this.
        disposables.dispose();
    }
}
