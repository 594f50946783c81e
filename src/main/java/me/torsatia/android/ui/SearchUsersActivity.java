/*
 * Lets the user filter a list of friends handed in through the launching intent, and act on the
 * matches. onCreate unwraps the contacts and wires the adapter and the list. It also sets up two
 * search triggers, debounced text changes and the Enter key, and both call the static search().
 * search() skips a query equal to the previous one, shows the spinner, disposes any pending
 * SearchResultsObserver and runs the match off the main thread; that observer then fills the
 * adapter and toggles the empty state. Friend deletions or acceptances made from the list are
 * handed back to the caller as the activity result.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.adapter.SearchFriendsAdapter;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.adapter.AddableFriendsAdapter;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.SearchUtils;
import me.torsatia.lib.api.Friend;

import org.parceler.Parcels;

public class SearchUsersActivity extends AppCompatActivity {

  @Inject public FirebaseAnalytics analytics;
  @BindView(R.id.search_results_rv) public RecyclerView recyclerView;
  @BindView(R.id.empty_list_caption) public TextView mEmptyListLabel;
  @BindView(R.id.search_et) public EditText searchText;
  @BindView(R.id.progress) public ProgressBar progress;

  @Inject public AppRepository sessionManager;

  public AddableFriendsAdapter adapter;
  /**
   * Last query passed to search(); it starts null, so the first query, even an empty string,
   * always differs and runs.
   */
  public String query;
  public ArrayList<Friend> contacts = new ArrayList<>();
  /**
   * Subscriber of the search in flight, disposed and replaced on each new query.
   */
  private SearchResultsObserver searchObserver;

  /**
   * The extra key must match the one read back in onCreate.
   */
  public static Intent createIntent(Context context, ArrayList<Friend> contacts) {
    Intent intent = new Intent(context, SearchUsersActivity.class);
    intent.putExtra("extra_contacts", Parcels.wrap(contacts));
    return intent;
  }

  /**
   * Exactly one of list and caption ends up visible; the caption text is set again each time it is
   * shown.
   */
  public void showEmptyState(boolean show) {
    if (show) {
      recyclerView.setVisibility(View.GONE);
      mEmptyListLabel.setVisibility(View.VISIBLE);
      mEmptyListLabel.setText(getResources().getString(R.string.no_results_message));

    } else {
      recyclerView.setVisibility(View.VISIBLE);
      mEmptyListLabel.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.back_arrow_iv) public void closeClicked() {
    onBackPressed();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_users);
    ButterKnife.bind(this);

    AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();

    this.sessionManager = appComponent.repositoryProvider.get();
    this.analytics = appComponent.analyticsProvider.get();

    if (getIntent() != null) {
      this.contacts = (ArrayList<Friend>) Parcels.unwrap(getIntent().getParcelableExtra("extra_contacts"));
    }

    this.adapter = new SearchFriendsAdapter(this, sessionManager);

    adapter.setClickListener(friend -> {
        this.startActivityForResult(ProfileActivity.createIntent(SearchUsersActivity.this, friend), 1);
    });

    adapter.setActionListener(new AddableFriendsAdapter.FriendActionListener() {
      @Override
      public void onFriendDeleted(Friend friend) {
        // setResult replaces any earlier result, so after several deletions or acceptances the
        // caller receives only the last friend, stored under Friend's canonical class name.
        Intent intent = new Intent();
        intent.putExtra(Friend.class.getCanonicalName(), Parcels.wrap(friend));
        setResult(Activity.RESULT_OK, intent);
      }

      @Override
      public void onFriendAccepted(Friend friend) {
        Intent intent = new Intent();
        intent.putExtra(Friend.class.getCanonicalName(), Parcels.wrap(friend));
        setResult(Activity.RESULT_OK, intent);
      }

      @Override
      public void onInviteIntent(Intent intent) {
        startActivity(intent);
      }
    });

    adapter.setFriends(contacts);

    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Any change of scroll state, including the start of a drag, closes the keyboard.
        DiscoViewUtils.hideKeyboard(SearchUsersActivity.this);
      }
    });

    searchText.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the Enter key-down is consumed; other keys return false and reach the text field
        // normally. Enter and the text watcher both call search(), and its equality check turns
        // the second call for the same text into a no-op.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
            (keyCode == KeyEvent.KEYCODE_ENTER)) {
          //Perform action on Enter key press
          search(SearchUsersActivity.this, searchText.getText().toString().toLowerCase());
          DiscoViewUtils.hideKeyboard(SearchUsersActivity.this);
          return true;
        }
        return false;
      }
    });

    // Waits for 50 ms without new text before searching, then delivers on the main thread because
    // search() touches views. Both triggers lowercase the text, so 'Ana' and 'ana' count as the
    // same query.
    com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchText)
            .debounce(50L, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.observers.DisposableObserver<CharSequence>() {
              @Override
              public void onNext(CharSequence charSequence) {
                  String query = charSequence.toString().toLowerCase();
                  search(SearchUsersActivity.this, query);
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
    DiscoViewUtils.hideKeyboard(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Focuses the search field and asks for the soft keyboard each time the screen resumes.
    searchText.requestFocus();
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
  }

  public static void search(SearchUsersActivity activity, String query) {
    // A repeat of the current query returns at once, leaving the shown results and any search in
    // flight alone.
    if (!query.equals(activity.query)) {
      activity.query = query;

      // Hides both list and caption while the search runs; the observer decides which one to show
      // again.
      activity.mEmptyListLabel.setVisibility(View.GONE);
      activity.recyclerView.setVisibility(View.GONE);
      activity.progress.setVisibility(View.VISIBLE);

      // Disposing the previous subscriber keeps results of an older, slower query from landing
      // after the newer one.
      if (activity.searchObserver != null) {
        activity.searchObserver.dispose();
      }
      activity.searchObserver = new SearchResultsObserver(activity);

      // Matches the query against each friend's title on an IO thread and hands the results back
      // to the main thread, where the observer updates views.
      SearchUtils.getItemsContaining(query, activity.contacts, Friend::getTitle)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(activity.searchObserver);
    }
  }

  /**
   * Shows the contacts that matched a search, or the empty text when none did.
   */
  public static class SearchResultsObserver extends io.reactivex.subscribers.DisposableSubscriber<ArrayList<Friend>> {
    public final SearchUsersActivity activity;

    public SearchResultsObserver(SearchUsersActivity searchUsersActivity) {
      super();
      this.activity = searchUsersActivity;
    }

    /**
     * Replaces the adapter's list with the results; when nothing matched, the empty list brings up
     * the no-results caption.
     */
    @Override
    public void onNext(ArrayList<Friend> results) {
      activity.progress.setVisibility(View.GONE);
      activity.adapter.setFriends(results);
      activity.showEmptyState(results.isEmpty());
    }

    @Override
    public void onError(Throwable e) {
      activity.progress.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {}
  }
}
