package me.torsatia.android.ui;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;

import me.torsatia.lib.api.Venue;

/**
 * A tab of the venue details screen. It gets the venue, and every later update of it, from the
 * hosting activity.
 */
public abstract class VenueHost extends BaseFragment {

    /** The activity that holds the venue the tabs show. */
    public interface VenueSubjectProvider {
        FlowableProcessor<Venue> getVenueSubject();

        default Flowable<Venue> venueUpdates() {
            return getVenueSubject();
        }
    }

    public VenueSubjectProvider venueSource;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        venueSource = (VenueSubjectProvider) context;
    }
}
