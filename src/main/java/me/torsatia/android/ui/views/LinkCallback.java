/*
 * Turns each kind of parsed in-app link into an activity start, using the context of the wrapped
 * announcement view. Event and venue ids must parse as ints before their screens open. Receipts,
 * event lists and artists take the id string as it is. The two city links build a path string and
 * pass it to openOnMainScreen.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.content.Intent;

import me.torsatia.android.ui.ArtistDetailsActivity;
import me.torsatia.android.ui.EventDetailsActivity;
import me.torsatia.android.ui.EventListActivity;
import me.torsatia.android.ui.GuestListReceiptActivity;
import me.torsatia.android.ui.MainActivity;
import me.torsatia.android.ui.TableReceiptActivity;
import me.torsatia.android.ui.TicketReceiptActivity;
import me.torsatia.android.ui.VenueDetailsActivity;
import me.torsatia.android.util.LinkUtils;

/**
 * Opens the screen an announcement's in-app link names, from the announcement view's context.
 * Empty event and venue ids are ignored; a city's lists open on the main screen.
 */
public class LinkCallback implements LinkUtils.LinkParseCallback {
  public final AnnouncementView view;

  public LinkCallback(AnnouncementView announcementView) {
    this.view = announcementView;
  }

  /**
   * Read again on each call, so it reflects whatever context the view has when the link is opened.
   */
  public Context context() {
    return view.getContext();
  }

  @Override
  public void openEvent(String eventId) {
    if (eventId.isEmpty()) return;
    int id;
    try {
      id = Integer.parseInt(eventId);
    } catch (NumberFormatException e) {
      // An id that is not a number, such as "abc", is dropped and no screen opens.
      return;
    }
    context().startActivity(EventDetailsActivity.createIntentWithId(context(), id));
  }

  @Override
  public void openVenue(String venueId) {
    if (venueId.isEmpty()) return;
    int id;
    try {
      id = Integer.parseInt(venueId);
    } catch (NumberFormatException e) {
      // Same rule as for events: a venue id that does not parse opens nothing.
      return;
    }
    context().startActivity(VenueDetailsActivity.createIntentForId(context(), id, false));
  }

  @Override
  public void openTableRes(String tableResId) {
    // Unlike events and venues, there is no emptiness or format check here; any string reaches the
    // receipt screen's factory.
    context().startActivity(TableReceiptActivity.createIntentForTableId(context(), tableResId, false, true));
  }

  @Override
  public void openGuestAdmission(String guestAdmissionId) {
    context().startActivity(GuestListReceiptActivity.newGuestlistIdIntent(context(), guestAdmissionId, false));
  }

  @Override
  public void openTicket(String ticketId) {
    context().startActivity(TicketReceiptActivity.createIntentForTicketId(context(), ticketId, false));
  }

  @Override
  public void openEventList(String eventListId) {
    context().startActivity(EventListActivity.createIntent(context(), eventListId));
  }

  @Override
  public void openArtist(String artistId) {
    context().startActivity(ArtistDetailsActivity.newIntent(context(), artistId));
  }

  @Override
  public void openEvents(String cityId) {
    // For example, city id "12" becomes the path "cities/12/events".
    openOnMainScreen("cities/" + cityId + "/events");
  }

  @Override
  public void openVenues(String cityId) {
    openOnMainScreen("cities/" + cityId + "/venues");
  }

  /**
   * A city's events or venues are tabs of the main screen: the link is handed to it as a deep
   * link path, which it opens when it resumes.
   */
  public void openOnMainScreen(String deeplinkPath) {
    Intent intent = new Intent(context(), MainActivity.class);
    intent.putExtra("deeplink_path", deeplinkPath);
    // CLEAR_TOP with SINGLE_TOP reuses an existing main screen: activities above it are closed and
    // it receives the intent in onNewIntent instead of being created again.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    context().startActivity(intent);
  }
}
