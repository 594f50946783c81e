package me.torsatia.android.ui;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.processors.BehaviorProcessor;

import me.torsatia.lib.api.Artist;

/**
 * A tab of the artist screen. The hosting activity hands every tab the artist it has loaded.
 */
public abstract class ArtistTabFragment extends BaseFragment {

    /**
     * Implemented by the hosting activity: replays the latest artist, then each reload.
     */
    public interface Factory {
        BehaviorProcessor<Artist> getArtistSubject();
    }

    public Factory factory;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        factory = (Factory) context;
    }

    /**
     * Ends a stream when this fragment's view is destroyed, for subscriptions made in
     * onCreateView.
     */
    public <T> LifecycleTransformer<T> bindToViewLifecycle() {
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }
}
