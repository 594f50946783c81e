/*
 * Shows one announcement as a banner with body text, an optional action button and an optional
 * close button, and logs a Firebase Analytics event when it is set up and on each click. The
 * repository and analytics are taken from the application's component in onFinishInflate, and
 * setupAnnouncement uses both, so they must be in place before setAnnouncement runs.
 * setAnnouncement stores the listener and then wires the views. Tapping the button or content
 * follows the link and tells the listener. Closing records the announcement's id in the
 * "hidden_announcements" string set in the "prefs" shared preferences and tells the listener.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.views.LinkCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Set;

import javax.inject.Inject;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.util.LinkUtils;
import me.torsatia.lib.api.Announcement;

public class AnnouncementView extends LinearLayout {

    @Inject
    public AppRepository appRepository;
    @Inject
    public FirebaseAnalytics analytics;

    @BindView(R.id.announcement_tv)
    public TextView announcementText;
    @BindView(R.id.button_tv)
    public TextView buttonText;
    @BindView(R.id.close_btn)
    public View closeBtn;
    @BindView(R.id.content_container)
    public View contentContainer;

    /**
     * Told of clicks and closes; may be null, in which case the handlers only log and act on the
     * link or the preferences.
     */
    public AnnouncementListener listener;

    public AnnouncementView(Context context) {
        this(context, null);
    }

    public AnnouncementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates into this view itself, so the layout's children become children of this
        // LinearLayout and can be bound on the next line.
        inflate(getContext(), R.layout.view_announcement, this);
        ButterKnife.bind(this);
    }

    /**
     * The listener is stored before setup because the click handlers read this field when they
     * fire, not when they are created.
     */
    public void setAnnouncement(Announcement announcement, AnnouncementListener listener) {
        this.listener = listener;
        setupAnnouncement(announcement);
    }

    private void setupAnnouncement(Announcement announcement) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(announcement.getId()));
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "announcement");
        analytics.logEvent("view_item", params);

        announcementText.setText(announcement.getBody());
        // The button shows only when both its text and its link are non-empty; TextUtils.isEmpty
        // treats null and "" alike, so a missing link hides the button even when text is present.
        if (TextUtils.isEmpty(announcement.getButtonText()) || TextUtils.isEmpty(announcement.getButtonLink())) {
            buttonText.setVisibility(View.GONE);
        } else {
            buttonText.setVisibility(View.VISIBLE);
            buttonText.setText(announcement.getButtonText());

            // One handler serves both the button and the whole content area, so tapping either
            // logs, follows the link and notifies the listener.
            OnClickListener onClickListener = view -> {
                Bundle params2 = new Bundle();
                params2.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(announcement.getId()));
                analytics.logEvent("announcement_button_clicked", params2);

                // Any link starting with "http", which includes "https", opens in a custom tab;
                // anything else goes through LinkUtils.parseLink with a LinkCallback for this
                // view.
                if (announcement.getButtonLink().startsWith("http")) {
                    LinkUtils.openCustomTab(getContext(), announcement.getButtonLink());
                } else {
                    LinkUtils.parseLink(announcement.getButtonLink(), new LinkCallback(this));
                }
                if (listener != null) {
                    listener.onAnnouncementClicked(announcement);
                }
            };

            buttonText.setOnClickListener(onClickListener);
            contentContainer.setOnClickListener(onClickListener);
        }

        // Permanent announcements offer no close button; every other display type shows it.
        if (announcement.getDisplayType().equals(Announcement.DisplayType.SHOW_PERMANENT)) {
            closeBtn.setVisibility(View.GONE);
        } else {
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(view -> {
                Bundle params3 = new Bundle();
                params3.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(announcement.getId()));
                analytics.logEvent("announcement_close_clicked", params3);

                // Remember the closed announcement so it stays hidden
                Set<String> hiddenAnnouncements = appRepository.getHiddenAnnouncements();
                // The id is added to the set from the repository and the whole set is written
                // back; apply saves it asynchronously.
                hiddenAnnouncements.add(announcement.getId());
                appRepository.context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                        .putStringSet("hidden_announcements", hiddenAnnouncements).apply();
                if (listener != null) {
                    listener.onAnnouncementClosed(announcement);
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The application context must be a TorsatiaApplication, or this cast throws.
        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getContext().getApplicationContext()).getAppComponent();
        appRepository = appComponent.repositoryProvider.get();
        analytics = appComponent.analyticsProvider.get();
    }

    public interface AnnouncementListener {

        void onAnnouncementClicked(Announcement announcement);
        void onAnnouncementClosed(Announcement announcement);
    }
}
