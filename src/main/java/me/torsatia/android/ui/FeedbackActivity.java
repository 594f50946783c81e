/*
 * Lets the user write and send feedback text, which may be prefilled and prefixed with a context
 * line, and can show venue suggestions while they type. createIntent packs three extras, which
 * onCreate reads back before it binds the views and starts watching the text field. Each change
 * enables submit only for non-empty text that differs from the prefill. After a 200 ms pause, the
 * part typed after the prefill goes to searchVenues when suggestions are on. searchVenues keeps
 * lastSearchQuery and suggestedVenueIds between calls to skip repeated requests and redraws.
 * submitFeedback sends the text and closes the screen once the request completes.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SubMenu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.lib.api.SearchResponse;
import me.torsatia.lib.api.Venue;

public class FeedbackActivity extends AppActivity {

    @Inject
    public AppRepository api;

    @Inject
    public Gson gson;

    @BindView(R.id.feedback_et)
    public EditText feedbackText;

    @BindView(R.id.submit_feedback_btn)
    public Button submitBtn;

    @BindView(R.id.the_toolbar)
    public Toolbar toolbar;

    /**
     * Created on the first non-empty search result and reused afterwards; its entries are cleared
     * before each redraw.
     */
    public PopupMenu suggestionMenu;
    /**
     * Ids of the venues now listed in the popup. A new result with the same set of ids leaves the
     * popup untouched.
     */
    public Set<Integer> suggestedVenueIds = new HashSet<>();
    /**
     * Query of the last request sent. It starts empty, and queries shorter than three characters
     * never reach it.
     */
    public String lastSearchQuery = "";

    /**
     * Stays null when the extra is empty; the suggestion code then treats the prefill length as 0.
     */
    public String prefillText;
    /**
     * Overwritten in onCreate with the extra, which may be null; submitFeedback checks it with
     * TextUtils.isEmpty, which accepts null.
     */
    public String extraContext = "";

    /**
     * The three extra keys must match the ones read back in onCreate.
     */
    public static Intent createIntent(Context context, String prefillText, String extraContext, boolean suggestVenues) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("extra_prefill", prefillText);
        intent.putExtra("extra_include_extra", extraContext);
        intent.putExtra("extra_suggest_venues", suggestVenues);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent component = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        repository = component.repositoryProvider.get();
        api = component.repositoryProvider.get();
        gson = component.gsonProvider.get();
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        // Only a non-empty prefill is stored and shown. The cursor goes to the end so typing
        // appends after it, which matters because suggestions strip the prefill by length.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_prefill"))) {
            prefillText = getIntent().getStringExtra("extra_prefill");
            feedbackText.setText(prefillText);
            feedbackText.setSelection(feedbackText.getText().length());
        }

        // Submit button enabled only if there's text to submit.
        boolean suggestVenues = getIntent().getBooleanExtra("extra_suggest_venues", false);
        extraContext = getIntent().getStringExtra("extra_include_extra");
        submitBtn.setEnabled(false);
        // The enable check runs before debounce, so the button reacts to every keystroke; only the
        // venue search waits for typing to pause for 200 ms.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(feedbackText)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((Consumer<CharSequence>) charSequence -> {
                    String s = feedbackText.getText().toString();
                    // Example: prefill "Hi" and text "Hi" gives disabled; text "Hi there" gives
                    // enabled; an empty field gives disabled.
                    submitBtn.setEnabled(!TextUtils.isEmpty(s) && !s.equals(prefillText));
                })
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<CharSequence>() {
                    @Override
                    public void onNext(CharSequence e) {
                        if (!suggestVenues) {
                            return;
                        }
                        // Example: prefill "Venue: " (7 characters) and text "Venue: Blue Note"
                        // give the query "Blue Note". A text of 7 characters or fewer returns
                        // without searching.
                        int prefillLength = prefillText == null ? 0 : prefillText.length();
                        if (e.toString().length() <= prefillLength) {
                            return;
                        }
                        String query = e.toString().substring(prefillLength);

                        searchVenues(query);
                    }

                    // A stream error closes any open suggestion popup.
                    @Override
                    public void onError(Throwable e) {
                        if (suggestionMenu != null) {
                            suggestionMenu.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.feedback_title));
        }
    }

    /**
     * Example: "Bl" is skipped and "Blu" is sent once; typing that repeats the same query does not
     * send it again. The request uses the selected city's id and is dropped when the activity is
     * destroyed.
     */
    public final void searchVenues(String query) {
        if (query.length() < 3 || query.equals(lastSearchQuery)) {
            return;
        }
        lastSearchQuery = query;
        api.api.search(query, api.discoData.selectedCity.getId())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .map(SearchResponse::getVenues)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ArrayList<Venue>>() {
                    @Override
                    public void onNext(ArrayList<Venue> venues) {
                        // Keeps at most maxSuggestionCount venues, in response order. For example,
                        // 5 results keep the first 3.
                        ArrayList<Venue> suggestions = new ArrayList<>();
                        // Limit to the max count.
                        HashSet<Integer> suggestedIds = new HashSet<>();
                        for (int i = 0; i < Math.min(maxSuggestionCount(), venues.size()); i++) {
                            suggestions.add(venues.get(i));
                            suggestedIds.add(venues.get(i).getId());
                        }

                        // No results closes the popup and clears the remembered ids, so the next
                        // non-empty result is always shown, even if it matches the earlier set.
                        if (venues.isEmpty()) {
                            if (suggestionMenu != null) {
                                suggestionMenu.dismiss();
                            }
                            suggestedVenueIds.clear();
                            return;
                        }

                        // Set comparison ignores order, so the same three venues in a different
                        // order do not redraw the popup.
                        if (suggestedIds.equals(suggestedVenueIds)) {
                            return;
                        }
                        suggestedVenueIds = suggestedIds;

                        // The popup is anchored to the submit button the first time, and only
                        // emptied on later results.
                        if (suggestionMenu == null) {
                            suggestionMenu = new PopupMenu(FeedbackActivity.this, submitBtn);
                        } else {
                            suggestionMenu.getMenu().clear();
                        }

                        // Each venue entry uses the venue id as its item id, which the click
                        // listener passes to VenueDetailsActivity; clicks on the header id 1 do
                        // nothing.
                        SubMenu menu = suggestionMenu.getMenu().addSubMenu(0, 1, 0, R.string.are_you_looking_for);

                        for (Venue venue : suggestions) {
                            menu.add(0, venue.getId(), 0, venue.getName() + " (" + venue.getCity().getName() + ")");
                        }
                        suggestionMenu.setOnMenuItemClickListener(item -> {
                            if (item.getItemId() == 1) {

                            } else {
                                startActivity(VenueDetailsActivity.createIntentForId(FeedbackActivity.this, item.getItemId(), true));
                            }

                            return false;
                        });
                        suggestionMenu.show();
                        // Opens the submenu right after showing the popup, so the venue list
                        // appears without an extra tap.
                        suggestionMenu.getMenu().performIdentifierAction(1, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Example: extraContext "event 42" and text "Great" send "Context: event 42\nGreat". A toast
     * confirms on each item; completion hides the keyboard and finishes. On error, handleError is
     * tried first and a dialog appears if it returns false, keeping the screen open.
     */
    @OnClick(R.id.submit_feedback_btn)
    public void submitFeedback() {
        String finalFeedback = feedbackText.getText().toString();
        if (!TextUtils.isEmpty(extraContext)) {
            finalFeedback = "Context: " + extraContext + "\n" + finalFeedback;
        }
        api.api.sendFeedback(finalFeedback)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        Toast.makeText(FeedbackActivity.this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!handleError(e)) {
                            showErrorDialog(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        DiscoViewUtils.hideKeyboard(FeedbackActivity.this);
                        finish();
                    }
                });
    }

    /**
     * Cap on the number of suggested venues listed in the popup.
     */
    public static int maxSuggestionCount() {
        return 3;
    }
}
