/*
 * Shows events as rows grouped under date headers, with placeholder rows while more events can
 * still be loaded, and lets single events be replaced locally. The item list holds only
 * EventIndexItem indexes into the shared ListWrapper plus DateHeaderItem entries, and
 * buildItemsFrom inserts a header wherever the date changes. The constructor subscribes to the
 * wrapper's index stream, so newly loaded pages are appended and continue the grouping from the
 * last shown event. getItemViewType maps each item to a layout id, onCreateViewHolder turns that
 * id into a holder, and onBindViewHolder fills event rows from the event or its override in
 * modifiedEvents.
 */
package me.torsatia.android.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.torsatia.android.ui.adapter.ItemsConsumer;
import me.torsatia.android.ui.adapter.NoOpClickListeners;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.DateHeaderItem;
import me.torsatia.android.ui.adapter.items.DateHeaderPlaceholderItem;
import me.torsatia.android.ui.adapter.items.EventIndexItem;
import me.torsatia.android.ui.adapter.items.EventPlaceholderItem;
import me.torsatia.lib.util.DateFormatUtils;

import me.torsatia.R;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.DiscoListResponse;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.Friend;
import me.torsatia.lib.api.ListWrapper;

/**
 * The item list lives in AbsAnnouncementsAdapter (getItems, addItems, clear). Items and holders
 * this class does not recognise are handed to that superclass.
 */
public class EventsAdapter extends AbsAnnouncementsAdapter implements StickyHeaderHandler, ItemsConsumer<ArrayList<AdapterItem>> {
    /**
     * Local replacements for events, keyed by the event id as a string. getEvent and
     * onBindViewHolder prefer them over the wrapper's copy. updateEvent fills the map and setItems
     * empties it.
     */
    public HashMap<String, Event> modifiedEvents = new HashMap<>();

    public final EventClickListener clickListener;
    /**
     * Source of the event data. Items store only indexes into this wrapper, so the two must change
     * together.
     */
    public ListWrapper<Event> events;

    /**
     * When true, the subtitle reads "venue • city". When false, it reads "time • venue".
     */
    public boolean showCity = false;

    public EventsAdapter(ListWrapper<Event> events, EventClickListener clickListener) {
        this.events = events;
        this.clickListener = clickListener;
        // Work is subscribed on the io scheduler and observed on the main thread. doOnNext appends
        // the new rows before the subscriber's onNext calls notifyDataSetChanged, so the rows
        // already exist when the view is told to refresh.
        events.observeList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((List<Integer> indexList) -> {
                    // This is null when the list is empty or the last item is not an event row,
                    // and then the new batch opens with a header of its own.
                    Event lastEvent = getEvent(getItems().size() - 1);
                    addItems(buildItemsFrom(this.events, indexList, lastEvent));
                })
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    public void onNext(Object integers) {
                        refresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error still redraws whatever was appended. Under Rx rules, nothing
                        // more arrives through this subscription after onError.
                        refresh();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void refresh() {
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Rebuilds the full list from every index with no previous event, so the first event always
     * gets a header.
     */
    public static ArrayList<AdapterItem> buildItems(ListWrapper<Event> events) {
        return buildItemsFrom(events, events.getAllIndexes(), null);
    }

    /**
     * Produces the event items for the given indexes, preceded by a header at each date change.
     * Example: indexes 0, 1, 2 with dates D1, D1, D2 and a null fromEvent give [Header D1, Event
     * 0, Event 1, Header D2, Event 2]. If fromEvent is dated D1, the leading header is left out.
     */
    public static ArrayList<AdapterItem> buildItemsFrom(ListWrapper<Event> events, List<Integer> indexList, Event fromEvent) {
        ArrayList<AdapterItem> items = new ArrayList<>();
        Event lastEvent = fromEvent;
        for (Integer index : indexList) {
            Event event = events.peek(index);
            // A header is added only when compareTo is non-zero, so consecutive events with equal
            // dates share one header.
            if (lastEvent == null || event.getDate().compareTo(lastEvent.getDate()) != 0) {
                items.add(new DateHeaderItem(event.getDate()));
            }
            items.add(new EventIndexItem(index));
            lastEvent = event;
        }

        return items;
    }

    /**
     * Returns the stored override for the event's id if there is one, otherwise the wrapper's
     * event. Positions out of range and non-event rows such as headers give null.
     */
    public Event getEvent(int position) {
        if (position < getItems().size() && position >= 0) {
            AdapterItem adapterItem = getItem(position);

            if (adapterItem instanceof EventIndexItem) {
                EventIndexItem eventItem = (EventIndexItem) adapterItem;
                int index = eventItem.getIndex();
                Event event = events.get(index);
                Event override = modifiedEvents.get(String.valueOf(event.getId()));

                return override != null ? override : event;
            }
        }

        return null;
    }

    /**
     * The inflater is kept in the inherited field and reused. It is created from the first context
     * it is asked for.
     */
    @Override
    public LayoutInflater getInflater(Context context) {
        if (inflater != null) {
            return inflater;
        }

        inflater = LayoutInflater.from(context);
        return inflater;
    }

    public void setShowCity(boolean showCity) {
        this.showCity = showCity;
    }

    /**
     * Applies the normal look to an action. The enabled flag sets the state that the selector text
     * colour and rounded background react to.
     */
    public final void styleActionButton(TextView actionTextView, boolean enabled) {
        actionTextView.setEnabled(enabled);
        actionTextView.setTextColor(actionTextView.getContext().getResources().getColorStateList(R.drawable.selector_option_text));
        actionTextView.setBackgroundResource(R.drawable.selector_option_rounded_rectangle);
    }

    @Override
    public int getItemCount() {
        // two extra rows at the end while more events can be loaded
        return getItems().size() + (events.moreToLoad() ? 2 : 0);
    }

    /**
     * Returns layout resource ids as view types, and onCreateViewHolder matches on the same ids.
     * Unrecognised item types map to row_announcement, which the superclass handles.
     */
    @Override
    public int getItemViewType(int position) {
        // With an empty list, any position that getItemCount reports is a trailing placeholder.
        if (getItems().size() > 0) {
            if (position < getItems().size()) {
                AdapterItem adapterItem = getItem(position);

                if (adapterItem instanceof EventIndexItem) {
                    return R.layout.row_event;
                } else if (adapterItem instanceof DateHeaderItem) {
                    return R.layout.row_event_date_header;
                } else if (adapterItem instanceof DateHeaderPlaceholderItem) {
                    return R.layout.row_event_date_header_placeholder;
                } else if (adapterItem instanceof EventPlaceholderItem) {
                    return R.layout.row_event_placeholder;
                }

                return R.layout.row_announcement;
            } else {
                return R.layout.row_event_placeholder;
            }
        } else {
            return R.layout.row_event_placeholder;
        }
    }

    /**
     * Used instead of styleActionButton when the user already has entries for that action. The
     * button stays enabled and gets black text on a green check background.
     */
    public final void markActionDone(TextView actionTextView) {
        actionTextView.setEnabled(true);
        actionTextView.setTextColor(actionTextView.getContext().getResources().getColor(android.R.color.black));
        actionTextView.setBackgroundResource(R.drawable.check_green_rounded_rectangle);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (R.layout.row_event == viewType) {
            // Event rows forward the clicked position to clickListener when one is set, passing
            // the adapter as well.
            return new EventViewHolder(getInflater(parent.getContext()).inflate(viewType, parent, false), position -> {
                if (clickListener != null) {
                    clickListener.onEventClick(this, position);
                }
            });
        } else if (R.layout.row_event_date_header == viewType) {
            return new DateHeaderViewHolder(getInflater(parent.getContext()).inflate(viewType, parent, false));
        } else if (R.layout.row_loading == viewType) {
            return new LoadingViewHolder(getInflater(parent.getContext()).inflate(viewType, parent, false));
        } else if (R.layout.row_event_placeholder == viewType) {
            return new PlaceholderViewHolder(getInflater(parent.getContext()).inflate(viewType, parent, false));
        } else if (R.layout.row_event_date_header_placeholder == viewType) {
            return new PlaceholderViewHolder(getInflater(parent.getContext()).inflate(viewType, parent, false));
        }

        // Layouts not matched above, such as row_announcement, are built by the superclass.
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Will set the contents of the adapter to reflect the listWrapper results contained in response.
     */
    public void updateFromResponse(DiscoListResponse<Event> response) {
        // A null response leaves both the wrapper and the items untouched.
        if (response == null) {
            return;
        }

        // The wrapper is updated first because buildItems reads its indexes. setItems then also
        // discards every override.
        events.setData(response);

        setItems(buildItems(events));
    }

    public static final class LoadingViewHolder extends BaseEventViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Finds its two text views by id directly rather than through a binding class.
     */
    public static final class DateHeaderViewHolder extends BaseEventViewHolder {

        public final View rootView;
        public final TextView dayOfWeekText;
        public final TextView fullDateText;

        public DateHeaderViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            dayOfWeekText = rootView.findViewById(R.id.day_of_week);
            fullDateText = rootView.findViewById(R.id.full_date);
        }
    }

    /**
     * The fields are assigned by ButterKnife.bind through the binding class, which is why they are
     * public and not final.
     */
    public static final class EventViewHolder extends BaseEventViewHolder {
        @BindView(R.id.event_image) public SimpleDraweeView imageView;
        @BindView(R.id.placeholder_shimmer)
        public View placeholderShimmer;
        @BindView(R.id.event_title) public TextView eventTitle;
        @BindView(R.id.event_subtitle) public TextView subtitleView;

        @BindView(R.id.tables_action) public TextView tablesAction;
        @BindView(R.id.guestlist_action) public TextView guestlistAction;
        @BindView(R.id.tickets_action) public TextView ticketsAction;
        @BindView(R.id.event_teaser) public View eventTeaser;

        @BindView(R.id.teaser_tv) public TextView teaserText;
        @BindView(R.id.hot_icon) public ImageView hotIcon;

        @BindView(R.id.profile_thumbs_container) public View profileThumbsContainer;
        @BindView(R.id.friends_image_1) public SimpleDraweeView friendsImage1;
        @BindView(R.id.friends_image_2) public SimpleDraweeView friendsImage2;
        @BindView(R.id.friends_image_3) public SimpleDraweeView friendsImage3;

        @BindView(R.id.touch_mask) public FrameLayout touchMask;

        public EventViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            // This must run before touchMask is used below, or the field would still be null.
            ButterKnife.bind(this, itemView);

            // Clicks are taken on the touch mask. The adapter position is read at click time, so
            // it reflects any moves since the row was bound.
            touchMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EventViewHolder) {
            // The cast holds because row_event is returned only for EventIndexItem rows.
            EventIndexItem eventItem = (EventIndexItem) getItem(position);
            // The row's index points into the wrapper, and an override stored for the same id
            // takes its place.
            Event event = events.get(eventItem.getIndex());

            Event override = modifiedEvents.get(String.valueOf(event.getId()));
            if (override != null) {
                event = override;
            }

            final EventViewHolder eventHolder = (EventViewHolder) holder;

            String imageUrl = event.getEventImageUrl();
            // A recycled row could otherwise keep the previous event's image, so the image is
            // cleared and the shimmer hidden.
            if (TextUtils.isEmpty(imageUrl)) {
                // With no image URL, the previous image and shimmer are cleared.
                Log.e("EventsAdapter", "no image uri!");
                eventHolder.imageView.setImageURI(Uri.EMPTY);
                eventHolder.placeholderShimmer.setVisibility(View.GONE);
            } else {
                Uri uri = Uri.parse(imageUrl);

                // The shimmer shows when the request is submitted and hides only once the final
                // image is set. Progressive intermediate frames leave it visible.
                com.facebook.drawee.controller.BaseControllerListener listener = new com.facebook.drawee.controller.BaseControllerListener() {

                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                        hideShimmer();
                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object imageInfo) {
                        doNothing();
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        eventHolder.placeholderShimmer.setVisibility(View.VISIBLE);
                    }

                    public void hideShimmer() {
                        eventHolder.placeholderShimmer.setVisibility(View.GONE);
                    }

                    public void doNothing() {
                    }
                };

                // The image is requested at a square size taken from the large event thumbnail
                // dimension.
                int defaultSize = ScreenUtils.getPxForDimen(eventHolder.imageView.getContext(), R.dimen.event_image_thumbnail_large);

                com.facebook.drawee.controller.AbstractDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
                // Passing the current controller lets Fresco reuse it for a recycled row.
                builder.setOldController(eventHolder.imageView.getController());
                builder.setControllerListener(listener);
                builder.setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setProgressiveRenderingEnabled(true)
                        .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(defaultSize, defaultSize))
                        .build());

                com.facebook.drawee.controller.AbstractDraweeController controller = builder.build();

                eventHolder.imageView.setController(controller);
            }

            eventHolder.eventTitle.setText(event.getHeadline());
            eventHolder.subtitleView.setText(event.getVenue().getName());

            StringBuilder subtitle = new StringBuilder();

            // Example: with showCity the subtitle reads "Venue • City". Otherwise it reads
            // "formatted time • Venue", or just "Venue" when there is no start time.
            if (showCity) {
                subtitle.append(event.getVenue().getName());
                subtitle.append(" • ");
                subtitle.append(event.getVenue().getCity().getName());
            } else {
                Date startTime = event.getStartTime();
                if (startTime != null) {
                    subtitle.append(DateFormatUtils.formatTime(startTime));
                    subtitle.append(" • ");
                }
                subtitle.append(event.getVenue().getName());
            }

            eventHolder.subtitleView.setText(subtitle.toString());

            ArrayList<Friend> friendsGoing = event.getFriendsAttending();
            int totalPreview = event.getTotalAttendees();

            // Attending friends take priority over the attendee count, so the hot icon is hidden
            // in this branch.
            if (friendsGoing != null && !friendsGoing.isEmpty()) {
                eventHolder.hotIcon.setVisibility(View.GONE);
                eventHolder.eventTeaser.setVisibility(View.VISIBLE);
                String topText = null;

                Friend friendOne = friendsGoing.get(0);
                if (friendsGoing.size() == 1) {
                    topText = friendOne.getFirstName();
                } else {
                    Friend friendTwo = friendsGoing.get(1);
                    if (friendsGoing.size() == 2) {
                        topText = eventHolder.teaserText.getContext().getString(R.string.one_and_two, friendOne.getFirstName(), friendTwo.getFirstName());
                    } else {
                        Friend friendThree = friendsGoing.get(2);
                        if (friendsGoing.size() == 3) {
                            topText = eventHolder.teaserText.getContext().getString(R.string.one_two_and_three, friendOne.getFirstName(), friendTwo.getFirstName(), friendThree.getFirstName());
                        } else {
                            // Example: with 5 friends the text names the first two and passes "3"
                            // as the count of others.
                            int subtractNumberToPullCount = friendsGoing.size() - 2;
                            String count = String.valueOf(subtractNumberToPullCount);
                            topText = eventHolder.teaserText.getContext().getString(R.string.one_two_and_others, friendOne.getFirstName(), friendTwo.getFirstName(), count);
                        }
                    }
                }

                eventHolder.teaserText.setText(topText);
                // The container is hidden first and shown again as soon as one thumbnail becomes
                // visible.
                eventHolder.profileThumbsContainer.setVisibility(View.GONE);
                final List<SimpleDraweeView> userPics = Arrays.asList(eventHolder.friendsImage1, eventHolder.friendsImage2, eventHolder.friendsImage3);
                // There are at most three thumbnails. Slots beyond the friend count are hidden, so
                // 2 friends hide the third slot.
                for (int i = 0; i < userPics.size(); i++) {
                    SimpleDraweeView userPic = userPics.get(i);
                    if (i >= friendsGoing.size()) {
                        userPic.setVisibility(View.GONE);
                    } else {
                        Friend friend = friendsGoing.get(i);

                        userPic.setVisibility(View.VISIBLE);
                        eventHolder.profileThumbsContainer.setVisibility(View.VISIBLE);
                        int defaultSize = ScreenUtils.getPxForDimen(eventHolder.profileThumbsContainer.getContext(), R.dimen.user_thumbnail_tiny);

                        if (!TextUtils.isEmpty(friend.getPictureUrl())) {
                            DiscoViewUtils.setImageFresco(userPic, friend.getPictureUrl(), defaultSize, defaultSize);
                        } else {
                            userPic.setImageURI(Uri.EMPTY);
                        }
                    }
                }

            } else if (totalPreview > 50) {
                // Reached when no friends attend and there are more than 50 attendees. From 51 to
                // 100 the people icon is shown untinted; above 100 the hot icon is tinted orange.
                eventHolder.eventTeaser.setVisibility(View.VISIBLE);
                eventHolder.profileThumbsContainer.setVisibility(View.GONE);
                eventHolder.teaserText.setText(eventHolder.teaserText.getContext().getString(R.string.x_people_going, String.valueOf(totalPreview)));
                eventHolder.hotIcon.setVisibility(View.VISIBLE);
                if (totalPreview > 100) {
                    eventHolder.hotIcon.setImageResource(R.drawable.ic_whatshot_white_24dp);
                    eventHolder.hotIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(eventHolder.hotIcon.getContext(), R.color.orange), PorterDuff.Mode.SRC_IN);
                } else {
                    // The tint is cleared because a recycled row may still carry the orange
                    // filter.
                    eventHolder.hotIcon.clearColorFilter();
                    eventHolder.hotIcon.setImageResource(R.drawable.ic_people_24dp);
                }
            } else {
                // INVISIBLE rather than GONE keeps the teaser's space in the layout.
                eventHolder.eventTeaser.setVisibility(View.INVISIBLE);
            }

            // Each action is marked done when the user's list for it is non-empty, and otherwise
            // is enabled according to whether the event offers it.
            if (event.getUserTables().isEmpty()) {
                styleActionButton(eventHolder.tablesAction, event.hasTables());
            } else {
                markActionDone(eventHolder.tablesAction);
            }

            if (event.getUserGuestlists().isEmpty()) {
                styleActionButton(eventHolder.guestlistAction, event.hasGuestList());
            } else {
                markActionDone(eventHolder.guestlistAction);
            }

            if (event.getUserTickets().isEmpty()) {
                styleActionButton(eventHolder.ticketsAction, event.hasTickets());
            } else {
                markActionDone(eventHolder.ticketsAction);
            }

        } else if (holder instanceof DateHeaderViewHolder) {
            DateHeaderViewHolder dateHolder = (DateHeaderViewHolder) holder;
            Locale locale = Locale.getDefault();
            // This cast holds because row_event_date_header is returned only for DateHeaderItem
            // rows.
            DateHeaderItem dateHeaderItem = (DateHeaderItem) getItem(position);
            Date date = dateHeaderItem.getDate();
            // "EEEE" is the full day name in the default locale, upper-cased. The long date format
            // goes in the line below it.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
            dateHolder.dayOfWeekText.setText(sdf.format(date).toUpperCase(locale));
            DateFormat sdf_full = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
            dateHolder.fullDateText.setText(sdf_full.format(date));
            // Setting a listener also makes the header root clickable.
            dateHolder.rootView.setOnClickListener(NoOpClickListeners.INSTANCE);
        } else if (holder instanceof LoadingViewHolder) {
            // do nothing
        } else if (holder instanceof PlaceholderViewHolder) {

        } else {
            // Announcement rows and any other types are bound by the superclass.
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Common base type for this adapter's own holders.
     */
    public static abstract class BaseEventViewHolder extends RecyclerView.ViewHolder {

        public BaseEventViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the adapter position of the clicked row.
     */
    public interface ItemClickListener {
        void onItemClick(int index);
    }

    /**
     * Also receives the adapter, so the receiver can resolve the position through getEvent.
     */
    public interface EventClickListener {
        void onEventClick(EventsAdapter adapter, int index);
    }

    /**
     * The override lasts until the next setItems. The whole list is redrawn because the event's
     * row position is not looked up.
     */
    public void updateEvent(Event event) {
        modifiedEvents.put(String.valueOf(event.getId()), event);
        notifyDataSetChanged();
    }

    /**
     * Overrides are dropped because they belong to the previous data, and then the whole item list
     * is replaced.
     */
    @Override
    public void setItems(ArrayList<AdapterItem> items) {
        modifiedEvents.clear();
        clear();
        addItems(items);
        notifyDataSetChanged();
    }

    /**
     * Hands the sticky-header handler the adapter's own item list, in which DateHeaderItem entries
     * sit at header positions.
     */
    @Override
    public List<?> getAdapterData() {
        return getItems();
    }
}
