/*
 * Robolectric tests drive the events screens end to end against the server and repository
 * inherited from AppTest. They cover the events tab with its featured, date and all-filters chips,
 * and the filters screen with its live result count. They also cover a discover section's paged
 * "view all", paging on after a failed page, search across kinds of result, an event list's two
 * tabs, and a city announcement. Tests act on a screen, call settle() before asserting, and read
 * rows through layOut-based helpers. Expected headlines come from the server's fixtures through
 * headline.
 */
package me.torsatia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import me.torsatia.AppTest;
import me.torsatia.R;
import me.torsatia.android.ui.adapter.EventsAdapter;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.EventList;
import me.torsatia.lib.api.ListWrapper;
import me.torsatia.lib.api.Filters;

/** The events area's jobs: the events tab and its filters, "view all", search, event lists, announcements. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest extends AppTest {

    // ------------------------------------------------------------------ helpers

    /** The main screen with the city chosen, on its EVENTS tab; returns the tab's fragment. */
    private EventsFragment openEventsTab(MainActivity main) {
        // The tab is selected and settled before pagerAdapter.eventsFragment is read. The list is
        // then laid out so its rows are bound before callers inspect them.
        main.selectTab(MainActivity.Tab.EVENTS);
        settle();
        EventsFragment fragment = main.pagerAdapter.eventsFragment;
        layOut(fragment.recyclerView);
        return fragment;
    }

    /** Measures and lays out a list tall enough to bind every row, as scrolling to the end would. */
    private static void layOut(RecyclerView rv) {
        // Three passes of measure, layout and settle. Rows that work run by settle adds after one
        // pass are laid out in the next. The exact 1080 by 20000 size keeps every row inside the
        // visible area, so none is left out of getChildCount.
        for (int i = 0; i < 3; i++) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 20000);
            settle();
        }
    }

    /** Headlines of the event rows the list shows. */
    private static List<String> shownEvents(RecyclerView rv) {
        // Only children holding an event_title view count, so rows without one, such as the
        // announcement row, are skipped. Order is child order on screen.
        layOut(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.event_title);
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }

    /**
     * Returns the first laid-out row whose view tree holds a TextView with exactly this text, or
     * null. Tests rely on the null to show that a row is gone.
     */
    private static View rowWithText(RecyclerView rv, String text) {
        layOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (hasText(rv.getChildAt(i), text)) return rv.getChildAt(i);
        }
        return null;
    }

    /**
     * Depth-first walk, children in index order, returning the matching TextView itself rather
     * than its row, or null. Equality is exact, so partial or differently cased text never
     * matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The same exact-match depth-first walk as withText, reduced to a yes or no.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Reads the name from the test server's event record. Assertions then follow the fixture data
     * instead of repeating literal names.
     */
    private String headline(int eventId) {
        return server.event(eventId, null).get("name").getAsString();
    }

    // ------------------------------------------------------------------

    /** The EVENTS tab lists the city's events; "all filters" counts results and its choice filters the list. */
    @Test
    public void eventsTabWithAllFilters() {
        server.defaultPageSize = 2; // the count is the server's object_count, not one page's size
        MainActivity main = launchReturning();
        EventsFragment fragment = openEventsTab(main);
        // With pages of 2, five rows mean the layout passes brought in three pages (2, 2, 1).
        assertEquals(5, shownEvents(fragment.recyclerView).size());

        // The chip starts the filters screen by Intent, which Robolectric only records. The test
        // then builds EventFiltersActivity from that same Intent.
        fragment.allFilters.mainContainer.performClick();
        Intent filtersIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(EventFiltersActivity.class.getName(), filtersIntent.getComponent().getClassName());
        EventFiltersActivity filters = Robolectric.buildActivity(EventFiltersActivity.class, filtersIntent).setup().get();
        settle();
        // Before any choice the count is all five Berlin events.
        assertEquals("Show 5 results", filters.submitText.getText().toString());
        filters.<View>findViewById(R.id.has_tickets_switch).performClick();
        settle();
        // Berlin's upcoming events with tickets: 101, 102, 103, 105
        assertEquals("Show 4 results", filters.submitText.getText().toString());
        // and a music tag: of those, House plays at 102 and 105 (tag of the event or its venue)
        View tag = withText(filters.filtersContainer, "House");
        while (!(tag instanceof me.torsatia.android.ui.views.FilterView)) tag = (View) tag.getParent();
        ((me.torsatia.android.ui.views.FilterView) tag).mainContainer.performClick();
        settle();
        assertEquals("Show 2 results", filters.submitText.getText().toString());

        // Submit finishes the filters screen. Its result Intent is fed to the main activity by
        // hand, because the two activities were built apart.
        filters.findViewById(R.id.submit_container).performClick();
        assertTrue(filters.isFinishing());
        shadowOf(main).receiveResult(filtersIntent, Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        settle();
        // Only 102 and 105 remain, in that order, and the chip's label gains a bullet and a
        // number.
        assertEquals(java.util.Arrays.asList(headline(102), headline(105)), shownEvents(fragment.recyclerView));
        assertEquals("All filters \u2022 2", fragment.allFilters.filterButtonText.getText().toString());

        // "clear" on the filters screen gives the whole list back
        fragment.allFilters.mainContainer.performClick();
        filtersIntent = shadowOf(main).getNextStartedActivity();
        filters = Robolectric.buildActivity(EventFiltersActivity.class, filtersIntent).setup().get();
        settle();
        // Clear comes in as a menu item, and its result goes back without pressing submit. The
        // list then returns to five rows and the chip is no longer active.
        filters.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        shadowOf(main).receiveResult(filtersIntent, Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        settle();
        assertEquals(5, shownEvents(fragment.recyclerView).size());
        assertFalse(fragment.allFilters.active);
    }

    /** The filters screen without a reachable server: the count goes back to the plain label and the person is told. */
    @Test
    public void filtersCountWithoutServer() {
        // The city is saved before the screen is built, so the first count is Berlin's five.
        repository.saveCity(city("Berlin"));
        EventFiltersActivity filters = Robolectric.buildActivity(EventFiltersActivity.class,
                EventFiltersActivity.createIntent(RuntimeEnvironment.getApplication(), new Filters(), null)).setup().get();
        settle();
        assertEquals("Show 5 results", filters.submitText.getText().toString());
        // The override and refreshApiClient swap the client only after the first count has loaded.
        // The count request fired by the has-tables switch therefore cannot connect.
        repository.setApiUrlOverride("http://127.0.0.1:9/");
        repository.refreshApiClient();
        filters.<View>findViewById(R.id.has_tables_switch).performClick();
        settle();
        // On that failure the submit text drops its number and a toast reports the connection
        // error.
        assertEquals("Show results", filters.submitText.getText().toString());
        assertEquals("Could not connect", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The featured chip and the calendar menu item narrow the list; the chips show what is set. */
    @Test
    public void featuredChipAndCalendarDate() {
        MainActivity main = launchReturning();
        EventsFragment fragment = openEventsTab(main);
        fragment.featuredFilter.mainContainer.performClick();
        settle();
        assertTrue(fragment.featuredFilter.active);
        // The featured chip alone keeps 101 and 103.
        assertEquals(java.util.Arrays.asList(headline(101), headline(103)), shownEvents(fragment.recyclerView));

        // The calendar item is handled (true) and opens a DatePickerDialog, taken as Robolectric's
        // latest dialog.
        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.calendar_item)));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 9); // the day of 103
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the picked day. The date chip then shows that day in MMM d
        // form.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(java.util.Collections.singletonList(headline(103)), shownEvents(fragment.recyclerView));
        assertTrue(fragment.dateFilter.active);
        assertEquals(android.text.format.DateFormat.format("MMM d", day.getTime()).toString(),
                fragment.dateFilter.filterButtonText.getText().toString());

        // no events two months on: the list gives way to the city's "no events" caption
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.calendar_item));
        picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // day is already 9 days ahead, so this picks 69 days from today.
        day.add(Calendar.DAY_OF_MONTH, 60);
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // With no match, the recycler goes GONE and the empty label names the city.
        assertEquals(View.GONE, fragment.recyclerView.getVisibility());
        assertEquals("No events in Berlin match these filters.", fragment.emptyListLabel.getText().toString());
    }

    /** A discover section's "view all" lists the section's events, page after page, its filter kept on later pages. */
    @Test
    public void viewAllPagesThroughTheSection() {
        // Two per page, so the section's four events span two pages.
        server.defaultPageSize = 2;
        repository.saveCity(city("Berlin"));
        String dataUrl = null;
        // Takes the data URL of the section displayed as Guest Lists. dataUrl stays null if no
        // section has that name.
        for (me.torsatia.lib.api.DiscoverSection section : repository.api.getDiscover(1).blockingFirst()) {
            if ("Guest Lists".equals(section.getDisplayName())) dataUrl = section.getDataUrl();
        }
        Context context = RuntimeEnvironment.getApplication();
        // EventsActivity gets the section's title, its data URL and empty Filters. Its fragment is
        // then found by the "EventsFragment" tag.
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class,
                EventsActivity.createIntent(context, "Guest Lists", dataUrl, new Filters())).setup().get();
        settle();
        EventsFragment fragment = (EventsFragment) activity.getSupportFragmentManager().findFragmentByTag("EventsFragment");
        assertEquals("Guest Lists", activity.getSupportActionBar().getTitle().toString());
        // unfiltered, page 2 would hold 103 and 105
        assertEquals(java.util.Arrays.asList(headline(101), headline(102), headline(103), headline(104)),
                shownEvents(fragment.recyclerView));
        // All four rows arrive over two pages of two, and moreToLoad reports no third page.
        assertFalse(fragment.adapter.events.moreToLoad());
    }

    /** A page that fails to load ends no list: the next page still reaches the rows. */
    @Test
    public void aFailedPageLeavesLaterPagesShown() {
        server.defaultPageSize = 2;
        // getAndSet(false) returns true only on its first call. So only the first page request
        // fails with the IOException, and every later one goes to the server.
        java.util.concurrent.atomic.AtomicBoolean offline = new java.util.concurrent.atomic.AtomicBoolean(true);
        // The wrapper starts from page one, fetched at once with blockingFirst. The lambda serves
        // later pages by URL.
        ListWrapper<Event> events = new ListWrapper<>(page -> offline.getAndSet(false)
                ? io.reactivex.Flowable.error(new java.io.IOException("offline")) : repository.api.getEventsPage(page, true),
                repository.api.getEventsPage(server.baseUrl() + "v2/cities/1/events", true).blockingFirst());
        // The row click callback does nothing. Rows are built from the wrapper before any paging.
        EventsAdapter adapter = new EventsAdapter(events, (a, position) -> { });
        adapter.setItems(EventsAdapter.buildItems(events));
        // The first loadPage hits the offline error and the second gets page two. With page one's
        // 2, page two's 2 and the last event fetched while those rows are built, the count reaches
        // 5.
        events.loadPage();
        settle();
        events.loadPage();
        settle();
        // Counts only rows that carry an event; getEvent is null for the others.
        int shown = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getEvent(i) != null) shown++;
        }
        assertEquals(5, shown); // building the next page's rows fetches the last page
    }

    // ------------------------------------------------------------------

    private static void search(SearchFragment fragment, String term) {
        // The term is submitted by dispatching an Enter key-down to the field, then settled so the
        // results are in before callers look.
        fragment.searchText.setText(term);
        fragment.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** Search finds cities, event lists, venues, artists and events; each result opens its screen, a city is chosen. */
    @Test
    public void searchOpensEachKindOfResult() {
        // A chosen city is saved first; the last step checks that picking a city result changes
        // it.
        repository.saveCity(city("Berlin"));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        settle();
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("SearchFragment");

        search(fragment, "Techno");
        // The list result starts EventListActivity. The EventList is wrapped by Parceler under its
        // canonical class name, and unwrapping it shows which list was passed.
        rowWithText(fragment.mRecyclerView, "Berlin Techno Essentials").performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventListActivity.class.getName(), list.getComponent().getClassName());
        EventList eventList = org.parceler.Parcels.unwrap(list.getParcelableExtra(EventList.class.getCanonicalName()));
        assertEquals("Berlin Techno Essentials", eventList.getName());
        // The same Techno results also include event 101, whose row opens event details.
        rowWithText(fragment.mRecyclerView, headline(101)).performClick();
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), event.getComponent().getClassName());

        search(fragment, "Tresor");
        rowWithText(fragment.mRecyclerView, "Tresor Halle").performClick();
        assertEquals(VenueDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        search(fragment, "Nova");
        rowWithText(fragment.mRecyclerView, "Nova Kraft").performClick();
        assertEquals(ArtistDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A term matching nothing shows the empty label.
        search(fragment, "nothing like this");
        assertEquals(View.VISIBLE, fragment.mEmptyListLabel.getVisibility());

        search(fragment, "Hamburg");
        // Picking a city result sets the selected city to id 2, finishes search and returns
        // RESULT_OK to the caller.
        rowWithText(fragment.mRecyclerView, "Hamburg").performClick();
        assertEquals(2, (int) repository.discoData.selectedCity.getId());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    // ------------------------------------------------------------------

    /** An event list by id shows its events in the first tab and its name and description in the second. */
    @Test
    public void eventListShowsEventsAndInfo() {
        // Opens the event list with id "1" through createIntent.
        EventListActivity activity = Robolectric.buildActivity(EventListActivity.class,
                EventListActivity.createIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
        settle();
        // The pager adapter holds both fragments. Tab 0 is titled Events and lists 101, 103 and
        // 105 in that order.
        EventListActivity.EventPagerAdapter pages = (EventListActivity.EventPagerAdapter) activity.viewPager.getAdapter();
        assertEquals("Events", pages.getPageTitle(0).toString());
        assertEquals(java.util.Arrays.asList(headline(101), headline(103), headline(105)),
                shownEvents(pages.eventsFragment.recyclerView));

        // Moving to page 1 and settling lets the info fragment bind the list's name and
        // description.
        activity.viewPager.setCurrentItem(1);
        settle();
        assertEquals("Berlin Techno Essentials", pages.infoFragment.nameText.getText().toString());
        assertEquals("The techno nights not to miss.", pages.infoFragment.descriptionText.getText().toString());

        // The click goes to the row's touch_mask view, which opens event details.
        rowWithText(pages.eventsFragment.recyclerView, headline(103)).findViewById(R.id.touch_mask).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    // ------------------------------------------------------------------

    /** The city's announcement shows in the events list; its button opens its link; closing hides it for good. */
    @Test
    public void announcementShownOpenedAndDismissed() {
        MainActivity main = launchReturning();
        EventsFragment fragment = openEventsTab(main);
        String body = "Sign up for guest lists and skip the line.";
        // The announcement is found as a row holding its body text.
        View row = rowWithText(fragment.recyclerView, body);
        assertNotNull(row);

        // Its button reopens MainActivity with the link as a deeplink_path extra rather than an
        // outside URL.
        row.findViewById(R.id.button_tv).performClick();
        Intent cta = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cta.getComponent().getClassName());
        assertEquals("cities/1/events", cta.getStringExtra("deeplink_path"));

        // Closing adds the announcement id to the hidden_announcements string set in the "prefs"
        // SharedPreferences.
        row.findViewById(R.id.close_btn).performClick();
        settle();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getStringSet("hidden_announcements", null).contains("ann-1"));
        assertNull(rowWithText(fragment.recyclerView, body));
        // The announcement row goes while all five event rows stay.
        assertEquals(5, shownEvents(fragment.recyclerView).size());

        // After a refresh the announcement is still absent, so hiding outlasts a reload of the
        // list.
        fragment.refreshEvents();
        settle();
        assertNull(rowWithText(fragment.recyclerView, body));
    }
}
