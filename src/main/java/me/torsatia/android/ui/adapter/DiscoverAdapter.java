/*
 * Feeds a RecyclerView of discovery rows that mixes events, venues, artists and their
 * placeholders, on top of an announcements adapter that handles any other item. getItemViewType
 * maps each item class to a row layout id, onCreateViewHolder inflates that same id into the
 * matching holder, and onBindViewHolder fills the holder from the item at that position. Event
 * rows may take a fresher Event from eventsById, show a friends or crowd teaser and style three
 * action buttons. Thumbnail sizes derive from the screen width, and row clicks go to the one
 * listener given at construction.
 */
package me.torsatia.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.torsatia.android.ui.adapter.ItemsConsumer;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.ArtistItem;
import me.torsatia.android.ui.adapter.items.ArtistPlaceholderItem;
import me.torsatia.android.ui.adapter.items.EventItem;
import me.torsatia.android.ui.adapter.items.EventPlaceholderItem;
import me.torsatia.android.ui.adapter.items.VenueEventItem;
import me.torsatia.android.ui.adapter.items.VenueItem;
import me.torsatia.android.ui.adapter.items.VenuePlaceholderItem;

import me.torsatia.R;
import me.torsatia.android.ui.views.SquareWidthFrameLayout;
import me.torsatia.android.ui.views.VenueInfoOverlayView;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.Artist;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.Friend;
import me.torsatia.lib.api.Venue;

public class DiscoverAdapter extends AbsAnnouncementsAdapter
		implements ItemsConsumer<ArrayList<AdapterItem>> {
	/**
	 * Keyed by the event id as a string; when an event row's id has an entry here, that Event is
	 * shown instead of the one stored in the item.
	 */
	public HashMap<String, Event> eventsById = new HashMap<>();

	/**
	 * Created from the first context passed to getInflater and reused for every later row, even
	 * when a different context is passed.
	 */
	public LayoutInflater layoutInflater;
	/**
	 * Called from each full row's touch mask click; placeholder holders set no listener.
	 */
	public OnItemClickListener listener;

	/**
	 * Receives this adapter and the holder's adapter position as read at the moment of the click.
	 */
	public interface OnItemClickListener {
		void onItemClick(AbsAnnouncementsAdapter adapter, int position);
	}

	public DiscoverAdapter(OnItemClickListener listener) {
		super();
		this.listener = listener;
	}

	/**
	 * viewType is the layout resource id chosen by getItemViewType, so the same value picks the
	 * holder class and names the layout to inflate. Inflating with the parent but without
	 * attaching gives the row the parent's layout params and leaves attaching to RecyclerView.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Artist placeholders use the base adapter's plain placeholder holder, which
		// onBindViewHolder leaves untouched.
		if (viewType == R.layout.row_artist_preview_placeholder) {
			return new AbsAnnouncementsAdapter.PlaceholderViewHolder(
					getInflater(parent.getContext()).inflate(viewType, parent, false));
		}
		if (viewType == R.layout.row_venue_preview_placeholder) {
			return new VenuePreviewPlaceholderViewHolder(
					getInflater(parent.getContext()).inflate(viewType, parent, false));
		}
		if (viewType == R.layout.row_event_preview_placeholder) {
			return new EventPreviewPlaceholderViewHolder(
					getInflater(parent.getContext()).inflate(viewType, parent, false));
		}
		if (viewType == R.layout.row_event_preview) {
			return new EventPreviewViewHolder(
					getInflater(parent.getContext()).inflate(R.layout.row_event_preview, parent, false));
		}

		if (viewType == R.layout.row_artist_preview) {
			return new ArtistPreviewViewHolder(
					getInflater(parent.getContext()).inflate(R.layout.row_artist_preview, parent, false));
		}

		if (viewType == R.layout.row_venue_preview) {
			return new VenuePreviewViewHolder(
					getInflater(parent.getContext()).inflate(R.layout.row_venue_preview, parent, false));
		}

		// Any other id, such as the announcement layout, is created by the base adapter.
		return super.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void clear() {
		// Swaps in a new empty list without notifying, so callers must notify afterwards, as
		// setItems does.
		items = new ArrayList<>();
	}

	/**
	 * Matching uses Event.equals, so every EventItem equal to the given event takes the new
	 * instance. notifyDataSetChanged() runs once after the loop, even when nothing matched.
	 */
	public void updateEvent(Event event) {
		for (AdapterItem item : getItems()) {
			if (item instanceof EventItem) {
				EventItem eventItem = ((EventItem) item);
				if (eventItem.getEvent().equals(event)) {
					eventItem.setEvent(event);
				}
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public LayoutInflater getInflater(Context context) {
		if (layoutInflater != null) {
			return layoutInflater;
		}

		layoutInflater = LayoutInflater.from(context);

		return layoutInflater;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// Dispatch is by holder class in this order; a holder of none of these classes falls
		// through to the base adapter's binding at the end.
		if (holder instanceof AbsAnnouncementsAdapter.PlaceholderViewHolder) {
			// plain placeholders need no binding
		} else if (holder instanceof VenuePreviewPlaceholderViewHolder) {
			VenuePreviewPlaceholderViewHolder venuePreviewPlaceholderViewHolder =
					(VenuePreviewPlaceholderViewHolder) holder;
			// The placeholder image becomes a thumbnail-sized square and its container takes the
			// same width, matching the sizes a full venue row gets in its own branch below.
			venuePreviewPlaceholderViewHolder.venueImage.getLayoutParams().width =
					getThumbnailSize(venuePreviewPlaceholderViewHolder.itemView.getContext());
			venuePreviewPlaceholderViewHolder.venueImage.getLayoutParams().height =
					getThumbnailSize(venuePreviewPlaceholderViewHolder.itemView.getContext());
			((VenuePreviewPlaceholderViewHolder) holder).venueImageContainer.getLayoutParams().width =
					getThumbnailSize(
							venuePreviewPlaceholderViewHolder.itemView.getContext());
		} else if (holder instanceof EventPreviewPlaceholderViewHolder) {
			((EventPreviewPlaceholderViewHolder) holder).eventImageContainer.getLayoutParams().width =
					getThumbnailSize(((EventPreviewPlaceholderViewHolder) holder).itemView.getContext());
		} else if (holder instanceof EventPreviewViewHolder) {
			final EventPreviewViewHolder eventHolder = (EventPreviewViewHolder) holder;

			// The event row layout serves both EventItem and VenueEventItem, so the item class
			// decides how it is filled; any other item leaves the holder as it was.
			AdapterItem adapterItem = getItem(position);
			if (adapterItem instanceof EventItem) {
				Event e = ((EventItem) adapterItem).getEvent();
				if (eventsById.get(String.valueOf(e.getId())) != null) {
					e = eventsById.get(String.valueOf(e.getId()));
				}

				// A missing venue is only logged to Crashlytics; binding goes on with a null
				// subtitle.
				if (e.getVenue() == null) {
					FirebaseCrashlytics.getInstance().log("Venue is null: " + e.getId());
					FirebaseCrashlytics.getInstance().log("Object type is: " + e.getType());
				}

				eventHolder.bind(e.getEventImageUrl(), e.getHeadline(),
						e.getVenue() != null ? e.getVenue().getName() : null,
						e.getStartTime(), null);
				// Three teaser cases, in order: attending friends show their names and up to three
				// thumbnails; failing that, more than 50 attendees show a count and an icon;
				// otherwise the teaser is hidden.
				ArrayList<Friend> friendsAttending = e.getFriendsAttending();
				int totalAttendees = e.getTotalAttendees();
				if (friendsAttending != null && !friendsAttending.isEmpty()) {

					eventHolder.hotIcon.setVisibility(View.GONE);
					eventHolder.eventTeaser.setVisibility(View.VISIBLE);
					eventHolder.teaserText.setText(
							buildTeaserText(eventHolder.teaserText.getContext(), friendsAttending));
					// The thumbs container starts hidden and the loop shows it once a friend gets
					// a slot; since this branch needs a non-empty list, slot one always does.
					eventHolder.profileThumbsContainer.setVisibility(View.GONE);

					// Example: with two friends, images 1 and 2 load their pictures and image 3
					// goes GONE; with five friends only the first three are shown.
					List<SimpleDraweeView> profileImages = Arrays.asList(
							eventHolder.friendsImage1, eventHolder.friendsImage2, eventHolder.friendsImage3);
					for (int i = 0; i < profileImages.size(); i++) {

						SimpleDraweeView image = profileImages.get(i);
						if (i < friendsAttending.size()) {
							Friend friend = friendsAttending.get(i);
							image.setVisibility(View.VISIBLE);
							eventHolder.profileThumbsContainer.setVisibility(View.VISIBLE);
							int thumbnailSize = ScreenUtils.getPxForDimen(
									eventHolder.profileThumbsContainer.getContext(),
									R.dimen.user_thumbnail_tiny);
							if (!TextUtils.isEmpty(friend.getPictureUrl())) {
								DiscoViewUtils.setImageFresco(image, friend.getPictureUrl(), thumbnailSize,
										thumbnailSize);
							} else {
								// Uri.EMPTY clears the image, so a recycled view does not keep a
								// previous friend's picture.
								image.setImageURI(Uri.EMPTY);
							}
						} else {
							image.setVisibility(View.GONE);
						}
					}
				} else if (totalAttendees > 50) {
					// Reached only with no attending friends and more than 50 attendees; exactly
					// 50 falls to the hidden teaser.
					eventHolder.eventTeaser.setVisibility(View.VISIBLE);
					eventHolder.profileThumbsContainer.setVisibility(View.GONE);
					eventHolder.teaserText.setText(eventHolder.teaserText.getContext().getString(R.string.x_people_going,
							String.valueOf(totalAttendees)));

					// Above 100, say 150, the flame icon is tinted orange; from 51 to 100, say 75,
					// the people icon shows and any tint left from an earlier bind of this
					// recycled holder is cleared.
					eventHolder.hotIcon.setVisibility(View.VISIBLE);
					// highlight very popular events
					if (totalAttendees > 100) {
						eventHolder.hotIcon.setImageResource(R.drawable.ic_whatshot_white_24dp);
						eventHolder.hotIcon.setColorFilter(
								ContextCompat.getColor(eventHolder.hotIcon.getContext(), R.color.orange),
								PorterDuff.Mode.SRC_IN);
					} else {
						eventHolder.hotIcon.clearColorFilter();
						eventHolder.hotIcon.setImageResource(R.drawable.ic_people_24dp);
					}
				} else {
					// INVISIBLE rather than GONE keeps the teaser's space in the layout.
					eventHolder.eventTeaser.setVisibility(View.INVISIBLE);
				}

				// Each action shows as checked when the user's list of tables, guest lists or
				// tickets is non-empty, and otherwise is enabled only when the event offers it.
				// Both style methods reset text color and background, so a recycled holder never
				// keeps the other style.
				if (e.getUserTables().isEmpty()) {
					styleEnabledAction(eventHolder.tablesAction, e.hasTables());
				} else {
					styleCheckedAction(eventHolder.tablesAction);
				}

				if (e.getUserGuestlists().isEmpty()) {
					styleEnabledAction(eventHolder.guestlistAction, e.hasGuestList());
				} else {
					styleCheckedAction(eventHolder.guestlistAction);
				}

				if (e.getUserTickets().isEmpty()) {
					styleEnabledAction(eventHolder.ticketsAction, e.hasTickets());
				} else {
					styleCheckedAction(eventHolder.ticketsAction);
				}
			} else if (adapterItem instanceof VenueEventItem) {
				// A venue in an event row shows its city as subtitle and a date range from its
				// first to its last event date.
				VenueEventItem venueEventItem = (VenueEventItem) adapterItem;
				Venue v = venueEventItem.getVenue();

				eventHolder.eventTeaser.setVisibility(View.INVISIBLE);

				eventHolder.bind(v.getMainImageUrl(), v.getName(), v.getCity().getName(),
						v.getFirstEventDate(), v.getLastEventDate());
			}
		} else if (holder instanceof ArtistPreviewViewHolder) {
			final ArtistPreviewViewHolder artistPreviewViewHolder = (ArtistPreviewViewHolder) holder;
			AdapterItem adapterItem = getItem(position);
			if (adapterItem instanceof ArtistItem) {
				Artist artist = ((ArtistItem) adapterItem).getArtist();
				artistPreviewViewHolder.artistName.setText(artist.getName());
				artistPreviewViewHolder.artistImage.setContentDescription(artist.getName());

				artistPreviewViewHolder.artistImage.setLegacyVisibilityHandlingEnabled(true);

				// Only null counts as missing here, unlike friend pictures, where an empty URL
				// also clears the image.
				if (artist.getImageUrl() != null) {
					int thumbnailSize = ScreenUtils.getPxForDimen(artistPreviewViewHolder.artistImage.getContext(),
							R.dimen.discover_image_thumbnail_small);
					DiscoViewUtils.setImageFresco(artistPreviewViewHolder.artistImage,
							artist.getImageUrl(), thumbnailSize,
							thumbnailSize);
				} else {
					artistPreviewViewHolder.artistImage.setImageURI(Uri.EMPTY);
				}
			}
		} else if (holder instanceof VenuePreviewViewHolder) {
			final VenuePreviewViewHolder venueHolder = (VenuePreviewViewHolder) holder;
			AdapterItem adapterItem = getItem(position);
			if (adapterItem instanceof VenueItem) {
				Venue venue = ((VenueItem) adapterItem).getVenue();

				// The venue container takes the thumbnail width and the top container becomes a
				// square of that size, the same width event rows give their image container.
				venueHolder.venueContainer.getLayoutParams().width =
						getThumbnailSize(venueHolder.itemView.getContext());
				venueHolder.topContainer.getLayoutParams().width =
						getThumbnailSize(venueHolder.itemView.getContext());
				venueHolder.topContainer.getLayoutParams().height =
						getThumbnailSize(venueHolder.itemView.getContext());

				venueHolder.mTextView.setText(venue.getName());
				// With no neighborhood the subtitle is set to null, which clears any text left
				// from an earlier bind.
				venueHolder.venueSubtitle
						.setText(venue.getNeighborhood() != null ? venue.getNeighborhood().getName() : null);
				venueHolder.mImageView.setContentDescription(venue.getName());

				venueHolder.mImageView.setLegacyVisibilityHandlingEnabled(true);

				// Both images record a Crashlytics exception when their URL is null and fall back
				// to Uri.EMPTY; the main image decodes at the computed thumbnail size, the logo at
				// the discover_logo_thumbnail dimension.
				if (venue.getMainImageUrl() != null) {
					int size = getThumbnailSize(venueHolder.itemView.getContext());
					DiscoViewUtils.setImageFresco(venueHolder.mImageView,
							venue.getMainImageUrl(), size, size);
				} else {
					FirebaseCrashlytics.getInstance()
							.recordException(new Throwable("Venue image was null or empty"));
					venueHolder.mImageView.setImageURI(Uri.EMPTY);
				}

				venueHolder.clubLogoImage.setLegacyVisibilityHandlingEnabled(true);

				if (venue.getLogoUrl() != null) {
					int thumbnailSize = ScreenUtils.getPxForDimen(venueHolder.clubLogoImage.getContext(),
							R.dimen.discover_logo_thumbnail);
					DiscoViewUtils.setImageFresco(venueHolder.clubLogoImage,
							venue.getLogoUrl(), thumbnailSize,
							thumbnailSize);
				} else {
					FirebaseCrashlytics.getInstance().recordException(new Throwable("Logo image was null or empty"));
					venueHolder.clubLogoImage.setImageURI(Uri.EMPTY);
				}
			}
		} else {
			// Anything else, such as announcement rows, is bound by the base adapter.
			super.onBindViewHolder(holder, position);
		}
	}

	/**
	 * The lint ResourceType check is suppressed because a drawable resource id is passed to
	 * getColorStateList.
	 */
	@SuppressLint("ResourceType")
	public final void styleEnabledAction(TextView tv, boolean enabled) {
		tv.setEnabled(enabled);
		tv.setTextColor(tv.getContext()
				.getResources()
				.getColorStateList(R.drawable.selector_option_text));
		tv.setBackgroundResource(R.drawable.selector_option_rounded_rectangle);
	}

	/**
	 * Checked actions are always enabled, with black text on the green check background, whatever
	 * the event offers.
	 */
	public final void styleCheckedAction(TextView tv) {
		tv.setEnabled(true);
		tv.setTextColor(tv.getContext().getResources().getColor(android.R.color.black));
		tv.setBackgroundResource(R.drawable.check_green_rounded_rectangle);
	}

	/**
	 * Needs at least one friend, since get(0) throws on an empty list; onBindViewHolder calls it
	 * only with a non-empty list. One friend gives just the first name, and two or three are all
	 * named through their format strings. Four or more name the first two and count the rest: five
	 * friends give 5 - 2 = 3 others.
	 */
	public final String buildTeaserText(Context con, ArrayList<Friend> friends) {

		Friend first = friends.get(0);
		// if there are no other friends, just use the first one
		if (friends.size() == 1) {
			return first.getFirstName();

		}
		Friend second = friends.get(1);

		if (friends.size() == 2) {
			return con.getString(R.string.one_and_two, first.getFirstName(),
					second.getFirstName());
		}

		Friend third = friends.get(2);

		if (friends.size() == 3) {
			return con.getString(R.string.one_two_and_three, first.getFirstName(),
					second.getFirstName(),
					third.getFirstName());
		}

		int totalOthers = friends.size() - 2;

		return con.getString(R.string.one_two_and_others, first.getFirstName(),
				second.getFirstName(),
				String.valueOf(totalOthers));
	}

	public final class EventPreviewViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.calendar_weekday)
		public TextView weekday;
		@BindView(R.id.calendar_day)
		public TextView calendarDay;
		@BindView(R.id.event_title)
		public TextView eventTitle;
		@BindView(R.id.event_subtitle)
		public TextView subtitleView;
		@BindView(R.id.event_image)
		public SimpleDraweeView imageView;
		@BindView(R.id.touch_mask)
		public FrameLayout touchMask;

		@BindView(R.id.tables_action)
		public TextView tablesAction;
		@BindView(R.id.guestlist_action)
		public TextView guestlistAction;
		@BindView(R.id.tickets_action)
		public TextView ticketsAction;

		@BindView(R.id.event_teaser)
		public View eventTeaser;
		@BindView(R.id.hot_icon)
		public ImageView hotIcon;
		@BindView(R.id.teaser_tv)
		public TextView teaserText;
		/**
		 * Shown only when at least one friend thumbnail is filled.
		 */
		@BindView(R.id.profile_thumbs_container)
		public View profileThumbsContainer;

		@BindView(R.id.friends_image_1)
		public SimpleDraweeView friendsImage1;

		@BindView(R.id.friends_image_2)
		public SimpleDraweeView friendsImage2;

		@BindView(R.id.friends_image_3)
		public SimpleDraweeView friendsImage3;


		@BindView(R.id.event_image_container)
		public SquareWidthFrameLayout eventImageContainer;
		@BindView(R.id.actions_container)
		public SquareWidthFrameLayout actionsContainer;


		/**
		 * ButterKnife.bind must run before touchMask is used, since the field stays null until the
		 * binding fills it; the position is read on each click, so it follows later inserts and
		 * removals.
		 */
		public EventPreviewViewHolder(final View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			touchMask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(DiscoverAdapter.this, getAdapterPosition());
				}
			});
		}

		/**
		 * Sizes both containers to the thumbnail width. Fresco decodes the image at thumbnail size
		 * and reuses the previous controller. An empty URL logs and clears the current image.
		 */
		public void bind(String imageUrl, String headline, String venue, Date startDate,
				Date endDate) {
			eventImageContainer.getLayoutParams().width = getThumbnailSize(itemView.getContext());
			actionsContainer.getLayoutParams().width = getThumbnailSize(itemView.getContext());

			if (TextUtils.isEmpty(imageUrl)) {
				Log.e("DiscoverAdapter", "no image uri!");
				imageView.setImageURI(Uri.EMPTY);
			} else {
				Uri uri = Uri.parse(imageUrl);

				// Resize options make the pipeline decode at the thumbnail size in both
				// directions, and progressive rendering lets a progressive JPEG show partial
				// frames while it loads.
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setOldController(imageView.getController())
						.setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
								.setProgressiveRenderingEnabled(true)
								.setResizeOptions(new ResizeOptions(getThumbnailSize(imageView.getContext()),
										getThumbnailSize(imageView.getContext())))
								.build())
						.build();

				imageView.setController(controller);
			}
			eventTitle.setText(headline);
			subtitleView.setText(venue);
			// A null start date leaves the weekday text as it was, while formatDateRange still
			// receives both dates; endDate is null for plain events.
			if (startDate != null) {
				// EEE gives the short weekday name in the default locale, such as Mon in English.
				weekday.setText(new SimpleDateFormat("EEE", Locale.getDefault()).format(startDate));
			}
			calendarDay.setText(VenueInfoOverlayView.formatDateRange(itemView.getContext(), startDate, endDate));

		}
	}

	public final class ArtistPreviewViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.artist_name)
		public TextView artistName;
		@BindView(R.id.artist_thumb)
		public SimpleDraweeView artistImage;
		@BindView(R.id.touch_mask)
		public FrameLayout touchMask;

		public ArtistPreviewViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);

			touchMask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(DiscoverAdapter.this, getAdapterPosition());
				}
			});
		}
	}

	public final class VenuePreviewViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.venue_name)
		public TextView mTextView;
		@BindView(R.id.venue_subtitle)
		public TextView venueSubtitle;
		@BindView(R.id.club_image)
		public SimpleDraweeView mImageView;
		@BindView(R.id.club_logo_image)
		public SimpleDraweeView clubLogoImage;
		@BindView(R.id.touch_mask)
		public FrameLayout touchMask;
		@BindView(R.id.top_container)
		public SquareWidthFrameLayout topContainer;
		@BindView(R.id.venue_container)
		public RelativeLayout venueContainer;

		public VenuePreviewViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);

			touchMask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(DiscoverAdapter.this,
							getAdapterPosition());
				}
			});
		}
	}

	/**
	 * It sets no click listener; placeholders only reserve space and are sized in
	 * onBindViewHolder.
	 */
	public final class VenuePreviewPlaceholderViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.club_image)
		public SimpleDraweeView venueImage;
		@BindView(R.id.venue_image_container)
		public RelativeLayout venueImageContainer;

		public VenuePreviewPlaceholderViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	public final class EventPreviewPlaceholderViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.event_image_container)
		public SquareWidthFrameLayout eventImageContainer;

		public EventPreviewPlaceholderViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Returns a layout resource id that onCreateViewHolder inflates directly. The first matching
	 * class wins, EventItem and VenueEventItem share the event row, and any other item gets
	 * row_announcement, which onCreateViewHolder leaves to the base adapter.
	 */
	@Override
	public int getItemViewType(int position) {
		AdapterItem listItem = getItem(position);

		if (listItem instanceof EventPlaceholderItem) {
			return R.layout.row_event_preview_placeholder;
		}

		if (listItem instanceof ArtistPlaceholderItem) {
			return R.layout.row_artist_preview_placeholder;
		}

		if (listItem instanceof VenuePlaceholderItem) {
			return R.layout.row_venue_preview_placeholder;
		}

		if (listItem instanceof EventItem) {
			return R.layout.row_event_preview;
		}

		if (listItem instanceof VenueEventItem) {
			return R.layout.row_event_preview;
		}

		if (listItem instanceof VenueItem) {
			return R.layout.row_venue_preview;
		}

		if (listItem instanceof ArtistItem) {
			return R.layout.row_artist_preview;
		}

		return R.layout.row_announcement;
	}

	/**
	 * Replaces the whole list: clear, then add, then notify.
	 */
	@Override
	public void setItems(ArrayList<AdapterItem> items) {
		clear();
		addItems(items);
		// clear does not notify, so this single notify refreshes the view after the list is
		// replaced.
		notifyDataSetChanged();
	}

	/**
	 * Subtracts three 16 dp gaps from the screen width and takes three sevenths of the rest,
	 * truncated by the int cast. Example: with a 1080 px screen and 48 px for 16 dp, (1080 - 144)
	 * * 3 / 7 = 2808 / 7 = 401.14, so 401 px. The width is read again on each call.
	 */
	public final int getThumbnailSize(Context context) {
		int screenWidth = ScreenUtils.getScreenWidth(context);
		float spacing = ScreenUtils.dpToPx(16);
		return (int) (((screenWidth - (spacing * 3)) * 3.0) / 7.0);
	}
}
