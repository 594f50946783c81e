/*
 * Shows the header of an event receipt. bindEvent loads the event picture behind a shimmer
 * placeholder and fills in the headline, venue and date. A layout listener resizes the picture box
 * into a square as tall as the info box; it is added on each attach to the window, removes itself
 * after the first layout pass, and is removed again on detach. setExtraInfo reveals an optional
 * extra line.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;

import me.torsatia.lib.util.DateFormatUtils;

import com.facebook.drawee.controller.BaseControllerListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

import me.torsatia.R;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.Event;

public class ReceiptHeaderView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	@BindView(R.id.event_image)
	public SimpleDraweeView eventImage;
	@BindView(R.id.event_headline)
	public TextView eventHeadline;
	@BindView(R.id.event_venue)
	public TextView eventVenue;
	@BindView(R.id.full_date)
	public TextView fuillDateField;
	@BindView(R.id.event_extra)
	public TextView extraInfo;
	@BindView(R.id.event_image_container)
	public View eventImageContainer;
	@BindView(R.id.event_info_box)
	public View eventInfoContainer;
	@BindView(R.id.placeholder_shimmer)
	public ShimmerFrameLayout placeholderShimmer;

	public ReceiptHeaderView(Context context) {
		this(context, null);
	}

	public ReceiptHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReceiptHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LinearLayout.inflate(getContext(), R.layout.view_receipt_header, this);
		ButterKnife.bind(this);
	}

	public void bindEvent(final Event event, final OnEventClickListener mOnEventClickListener) {
		// A dimension resource in pixels, used as the requested width and height of the loaded
		// image.
		int maxImageSize = ScreenUtils.getPxForDimen(getContext(), R.dimen.event_image_thumbnail_large);
		eventImage.setLegacyVisibilityHandlingEnabled(true);
		DiscoViewUtils.setImageFresco(eventImage, event.getEventImageUrl(), maxImageSize, maxImageSize, new BaseControllerListener() {
			// The shimmer appears as soon as the request is submitted and stays until the final
			// image arrives.
			@Override
			public void onSubmit(String id, Object callerContext) {
				placeholderShimmer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
				hidePlaceholder();
			}

			// Intermediate images leave the shimmer visible, because only onFinalImageSet hides
			// it.
			@Override
			public void onIntermediateImageSet(String id, Object imageInfo) {
				ignoreIntermediateImage();
			}

			public void hidePlaceholder() {
				placeholderShimmer.setVisibility(GONE);
			}

			public void ignoreIntermediateImage() {}
		});
		eventHeadline.setText(event.getHeadline());
		// With a listener the headline is clickable; without one it only turns white and gets no
		// click handler.
		if (mOnEventClickListener != null) {
			eventHeadline.setOnClickListener(view -> mOnEventClickListener.onEventClicked(event));
		} else {
			eventHeadline.setTextColor(getResources().getColor(android.R.color.white));
		}
		eventVenue.setText(event.getVenue().getName());
		// With no date, the date field keeps whatever text it already had.
		if (event.getDate() != null) {
			// The pattern gives the abbreviated weekday, the full standalone month name and the
			// day of the month in the device locale; the start time follows after a bullet
			// separator.
			String dateString = new SimpleDateFormat("E, LLLL d", Locale.getDefault()).format(event.getDate());
			SpannableStringBuilder builder = new SpannableStringBuilder(dateString);
			builder.append(" • ");
			builder.append(DateFormatUtils.formatTime(event.getStartTime()));
			fuillDateField.setText(builder.toString());
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Added on every attach, so the square sizing runs again after the view is reattached.
		eventInfoContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		eventInfoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so that the layout pass set off by new layout params does not call this
		// again.
		eventInfoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		ViewGroup.LayoutParams params = eventImageContainer.getLayoutParams();
		// Both sides take the info box height: an info box 120 px tall gives a 120 by 120 image
		// box.
		params.height = eventInfoContainer.getMeasuredHeight();
		params.width = eventInfoContainer.getMeasuredHeight();
		eventImageContainer.setLayoutParams(params);
	}

	/**
	 * Every call makes the extra line visible; allCaps is applied before the text is set.
	 */
	public void setExtraInfo(String rightText, boolean allCaps) {
		extraInfo.setAllCaps(allCaps);
		extraInfo.setVisibility(VISIBLE);
		extraInfo.setText(rightText);
	}

	public interface OnEventClickListener {
		void onEventClicked(Event event);
	}
}
