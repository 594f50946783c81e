/*
 * Turns a paged list of bookings into adapter rows. Each booking becomes a BookingRow holding its
 * index in the ListWrapper, preceded by a HeaderRow whenever its event's formatted date differs
 * from the last header written. Rows come either from addPage with a first page or from the
 * wrapper's list observable as later pages load, and both paths append through addRows. Binding
 * reads the booking back through the wrapper by index, which can trigger loading the next page.
 * Announcement rows are left to the parent adapter.
 */
package me.torsatia.android.ui.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import me.torsatia.R;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.AnnouncementItem;
import me.torsatia.android.ui.adapter.items.HeaderRow;
import me.torsatia.android.ui.adapter.items.PlaceholderItem;
import me.torsatia.lib.api.BookingItem;
import me.torsatia.lib.api.DiscoListResponse;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.GuestAdmission;
import me.torsatia.lib.api.ListWrapper;
import me.torsatia.lib.api.TableReservation;
import me.torsatia.lib.api.TicketOrder;

/**
 * The user's bookings (ticket orders, guest list spots and table reservations) under a header row
 * for each event day. Later pages are fetched through the ListWrapper as the last rows are bound.
 */
public class BookingAdapter extends AbsAnnouncementsAdapter implements ItemsConsumer<ArrayList<AdapterItem>> {

    /**
     * The adapter passes the tapped row's BookingItem itself.
     */
    public interface BookingClickListener<T> {
        void onBookingClick(T booking);
    }

    /**
     * A booking's row; index is the booking's position in the ListWrapper.
     */
    public static class BookingRow implements AdapterItem {
        public final BookingItem booking;
        /**
         * Binding reads the booking through listWrapper.get with this index, so booking holds the
         * value seen when the row was built.
         */
        public final int index;

        public BookingRow(BookingItem booking, int index) {
            this.booking = booking;
            this.index = index;
        }
    }

    public final ListWrapper<BookingItem> listWrapper;
    public final BookingClickListener<BookingItem> listener;
    /**
     * FULL style formats a date with no time of day, giving one header string per calendar day in
     * the device locale.
     */
    public final DateFormat headerFormat = DateFormat.getDateInstance(DateFormat.FULL);
    /**
     * Text of the most recent header appended; null means the next dated booking always gets a
     * header. It is reset whenever the rows are replaced or cleared.
     */
    public String lastHeader;

    public BookingAdapter(ListWrapper<BookingItem> listWrapper, BookingClickListener<BookingItem> listener) {
        this.listWrapper = listWrapper;
        this.listener = listener;
        // Each page the wrapper loads arrives as the range of its new indexes.
        listWrapper.observeList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addRows, e -> Log.e("BookingAdapter", "loading a page failed", e));
    }

    public int size() {
        return items.size();
    }

    /**
     * Replaces the rows, e.g. with placeholders while the first page loads.
     */
    @Override
    public void setItems(ArrayList<AdapterItem> items) {
        this.items = items;
        // Without this reset, a first row on the same day as the old content's last header would
        // get no header.
        lastHeader = null;
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        super.clear();
        // The wrapper is cleared along with the rows, so the next addPage starts both afresh.
        listWrapper.clear();
        lastHeader = null;
    }

    /**
     * Takes a first page: the wrapper pages on from it.
     */
    public void addPage(DiscoListResponse<BookingItem> page) {
        listWrapper.setData(page);
        // getIndexListForData gives the page's indexes, so the first page goes through the same
        // header logic as later pages.
        addRows(ListWrapper.getIndexListForData(page));
    }

    /**
     * Appends rows for the given wrapper indexes in order. Example: with lastHeader null and
     * bookings on Fri, Fri, Sat, the rows are header Fri, booking, booking, header Sat, booking; a
     * next page starting on Sat adds no new header. A booking without an event or date gets no
     * header and leaves lastHeader unchanged. Headers are compared only with the previous one, so
     * bookings out of date order can repeat a day's header.
     */
    public void addRows(List<Integer> indexes) {
        ArrayList<AdapterItem> rows = new ArrayList<>();
        for (Integer index : indexes) {
            BookingItem booking = listWrapper.peek(index);
            Event event = getEvent(booking);
            if (event != null && event.getDate() != null) {
                String header = headerFormat.format(event.getDate());
                if (!header.equals(lastHeader)) {
                    rows.add(new HeaderRow(header));
                    lastHeader = header;
                }
            }
            rows.add(new BookingRow(booking, index));
        }
        // Rows are appended after any existing items, and notifyDataSetChanged redraws the whole
        // list rather than only the inserted range.
        items.addAll(rows);
        notifyDataSetChanged();
    }

    /**
     * Each booking kind carries its own event; any other kind returns null, which gives no header
     * and empty title and venue text.
     */
    public static Event getEvent(BookingItem booking) {
        if (booking instanceof TicketOrder) {
            return ((TicketOrder) booking).getEvent();
        } else if (booking instanceof GuestAdmission) {
            return ((GuestAdmission) booking).getEvent();
        } else if (booking instanceof TableReservation) {
            return ((TableReservation) booking).getEvent();
        }
        return null;
    }

    /**
     * Layout ids double as view types, so onCreateViewHolder inflates the type directly. Any row
     * that is not a header, booking or announcement, such as a placeholder, gets the placeholder
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        AdapterItem item = getItem(position);
        if (item instanceof HeaderRow) {
            return R.layout.bookings_recycler_item_header;
        } else if (item instanceof BookingRow) {
            return R.layout.bookings_recycler_item;
        } else if (item instanceof AnnouncementItem) {
            return super.getItemViewType(position);
        }
        return R.layout.bookings_recycler_item_placeholder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.bookings_recycler_item_header) {
            return new HeaderViewHolder(getInflater(parent.getContext()).inflate(viewType, parent, false));
        } else if (viewType == R.layout.bookings_recycler_item) {
            return new BookingViewHolder(getInflater(parent.getContext()).inflate(viewType, parent, false));
        } else if (viewType == R.layout.bookings_recycler_item_placeholder) {
            return new PlaceholderViewHolder(getInflater(parent.getContext()).inflate(viewType, parent, false));
        }
        // Only announcement rows reach here, since their type comes from the parent's
        // getItemViewType.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AdapterItem item = getItem(position);
        // Holder type was chosen from the row's class in getItemViewType, so each cast matches its
        // row; placeholder holders are left unbound.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).titleText.setText(((HeaderRow) item).getTitle());
        } else if (holder instanceof BookingViewHolder) {
            BookingRow row = (BookingRow) item;
            // get() fetches the next page when the row is near the end of the loaded bookings.
            ((BookingViewHolder) holder).bind(listWrapper.get(row.index));
        } else if (holder instanceof AnnouncementsViewHolder) {
            super.onBindViewHolder(holder, position);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public final TextView titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.header_title_tv);
        }
    }

    /**
     * Inner rather than static so bind can reach the adapter's listener.
     */
    public class BookingViewHolder extends ViewHolder {
        public final TextView typeText;
        public final TextView titleText;
        public final TextView venueText;

        public BookingViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.booking_type_tv);
            titleText = itemView.findViewById(R.id.booking_title_tv);
            venueText = itemView.findViewById(R.id.booking_venue_tv);
        }

        /**
         * Unmatched kinds get null text so a recycled view doesn't keep the previous booking's
         * label. The click listener is replaced on every bind, so it targets the booking just
         * bound.
         */
        public void bind(final BookingItem booking) {
            if (booking instanceof TicketOrder) {
                typeText.setText(R.string.booking_type_tickets);
            } else if (booking instanceof GuestAdmission) {
                typeText.setText(R.string.booking_type_guest_list);
            } else if (booking instanceof TableReservation) {
                typeText.setText(R.string.booking_type_table);
            } else {
                typeText.setText(null);
            }
            Event event = getEvent(booking);
            titleText.setText(event != null ? event.getHeadline() : null);
            venueText.setText(event != null && event.getVenue() != null ? event.getVenue().getName() : null);
            itemView.setOnClickListener(v -> listener.onBookingClick(booking));
        }
    }
}
