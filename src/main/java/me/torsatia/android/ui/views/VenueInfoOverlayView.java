/*
 * Overlay showing a venue's name, a subtitle and a price level. The subtitle is assembled from the
 * neighbourhood, the venue-type tags and an event date range, joined by a separator. setVenue also
 * gives each text view a transition name derived from the venue name, and getViewPairs hands those
 * views and names back for a shared-element transition. For that reason setVenue must run before
 * getViewPairs.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.torsatia.R;
import me.torsatia.lib.api.Tag;
import me.torsatia.lib.api.Venue;

public class VenueInfoOverlayView extends ConstraintLayout {
  @BindView(R.id.venue_name) public TextView venueName;
  @BindView(R.id.venue_subtitle) public TextView venueSubtitle;
  @BindView(R.id.price_level_tv) public TextView priceLevelText;

  public VenueInfoOverlayView(Context context) {
    this(context, null);
  }

  public VenueInfoOverlayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VenueInfoOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(getContext(), R.layout.view_venue_info_overlay, this);
    ButterKnife.bind(this);
  }

  /**
   * Returns null when there is no start date and just the start when there is no end date.
   * Otherwise it shortens the end as far as the shared calendar fields allow. The same day gives
   * "Mar 3". The same month gives "Mar 3" and "7" joined by one_dash_two. Different months or
   * years give "Mar 30" and "Apr 2".
   */
  public static String formatDateRange(Context context, Date startDate, Date endDate) {
    if (startDate != null) {
      SimpleDateFormat format = new SimpleDateFormat("MMM d", Locale.getDefault());
      String startDateString = format.format(startDate);
      if (endDate != null) {
        // Both calendars use the device's default time zone, so the same-month test follows local
        // dates, not UTC.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(startDate);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(endDate);
        // The same-day check comes first because two times on one day would also pass the
        // same-month test and print a range such as "3-3".
        if (org.apache.commons.lang3.time.DateUtils.isSameDay(startDate, endDate)) {
          return startDateString;
        } else if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
            && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
          SimpleDateFormat format2 = new SimpleDateFormat("d", Locale.getDefault());
          return context.getString(R.string.one_dash_two, startDateString, format2.format(endDate));
        } else {
          SimpleDateFormat format2 = new SimpleDateFormat("MMM d", Locale.getDefault());
          return context.getString(R.string.one_dash_two, startDateString, format2.format(endDate));
        }
      }
      return startDateString;
    }
    return null;
  }

  public void setVenue(Venue venue) {
    // Suffixing the venue name gives the three views distinct transition names per venue; two
    // venues with the same name would share them.
    venueName.setTransitionName(venue.getName() + "_venue_name");
    venueSubtitle.setTransitionName(venue.getName() + "_venue_subtitle");
    priceLevelText.setTransitionName(venue.getName() + "_venue_price");

    venueName.setText(venue.getName());

    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
    if (venue.getNeighborhood() != null && venue.getNeighborhood().getName() != null) {
      String neighborhoodName = venue.getNeighborhood().getName();
      stringBuilder.append(neighborhoodName);
      // The colour span covers only the neighbourhood text, so the tag and date parts appended
      // later keep the view's default colour.
      ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.white_87));
      stringBuilder.setSpan(span, 0, neighborhoodName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (!venue.getVenueTypeTags().isEmpty()) {
      for (Tag tag : venue.getVenueTypeTags()) {
        // The separator is added only when something precedes it, so the subtitle never starts
        // with a separator, whichever parts are absent.
        if (!stringBuilder.toString().isEmpty()) {
          stringBuilder.append(" " + String.valueOf((char) 8226) + " ");
        }
        stringBuilder.append(tag.getName());
      }
    }

    Date startDate = venue.getFirstEventDate();
    Date endDate = venue.getLastEventDate();
    // A null result here means the venue has no first event date, and the date part is then
    // skipped.
    String dateTag = formatDateRange(getContext(), startDate, endDate);
    if (dateTag != null) {
      if (!stringBuilder.toString().isEmpty()) {
        stringBuilder.append(" " + String.valueOf((char) 8226) + " ");
      }
      stringBuilder.append(dateTag);
    }

    // With no neighbourhood, no tags and no dates, the subtitle is hidden rather than left as an
    // empty line.
    if (!stringBuilder.toString().isEmpty()) {
      venueSubtitle.setVisibility(VISIBLE);
      venueSubtitle.setText(stringBuilder);
    } else {
      venueSubtitle.setVisibility(GONE);
    }

    if (priceLevelText != null) {
      priceLevelText.setText(venue.getPriceLevelStr());
    }
  }

  /**
   * The order is name, subtitle, price. Transition names are null until setVenue has run.
   */
  public ArrayList<Pair<View, String>> getViewPairs() {
    ArrayList<Pair<View, String>> viewPairs = new ArrayList<>();
    viewPairs.add(new Pair<>(venueName, venueName.getTransitionName()));
    viewPairs.add(new Pair<>(venueSubtitle, venueSubtitle.getTransitionName()));
    viewPairs.add(new Pair<>(priceLevelText, priceLevelText.getTransitionName()));
    return viewPairs;
  }
}
