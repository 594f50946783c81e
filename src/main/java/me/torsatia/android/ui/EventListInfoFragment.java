/*
 * Fills the info page from each event list the host publishes, overwriting the previous values.
 * The views are found once in onCreateView, and onEventListLoaded then runs on the main thread for
 * each list that arrives once the view exists.
 */
package me.torsatia.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.torsatia.R;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.EventList;

/**
 * The info tab of the event list screen: the list's picture, name, city and description.
 */
public class EventListInfoFragment extends EventListHost {

    public SimpleDraweeView image;
    public TextView nameText;
    public TextView cityText;
    public TextView descriptionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_list_info, container, false);
        image = view.findViewById(R.id.event_list_image);
        nameText = view.findViewById(R.id.event_list_name);
        cityText = view.findViewById(R.id.event_list_city);
        descriptionText = view.findViewById(R.id.event_list_description);
        return view;
    }

    @Override
    public void onEventListLoaded(EventList eventList) {
        nameText.setText(eventList.getName());
        // A list without a city clears the city text.
        cityText.setText(eventList.getCity() != null ? eventList.getCity().getName() : null);
        descriptionText.setText(eventList.getDescription());
        // The picture spans the screen width at half that height, so a 1080-pixel-wide screen gets
        // an image sized 1080 by 540.
        int width = ScreenUtils.getScreenWidth(getContext());
        DiscoViewUtils.setImageFresco(image, eventList.getImageUrl(), width, width / 2);
    }
}
