/*
 * Maps a layout resource id to the binding class for that layout, so data binding can attach the
 * matching binding to an inflated view of any of the app's three bound layouts.
 */
package androidx.databinding;

import android.view.View;

import me.torsatia.R;
import me.torsatia.databinding.ArtistActivityBinding;
import me.torsatia.databinding.EmailContinueBinding;
import me.torsatia.databinding.EventListBinding;

/**
 * The app's layout-to-binding map, in the form the data-binding compiler generates.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.activity_artist) {
            return ArtistActivityBinding.bind(view);
        } else if (layoutId == R.layout.activity_email_continue) {
            return EmailContinueBinding.bind(view);
        } else if (layoutId == R.layout.activity_event_list) {
            return EventListBinding.bind(view);
        }
        // Any other layout id gets null instead of an error.
        return null;
    }
}
