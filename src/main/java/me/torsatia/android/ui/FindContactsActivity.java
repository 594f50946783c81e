/*
 * Finds which of the device's phone contacts can be added as friends and shows them in a list that
 * can be pulled to refresh. Each emission of the user-details stream runs checkContactsPermission,
 * which either starts loadContacts or shows the connect overlay. The connect button requests
 * READ_CONTACTS, and a grant in onRequestPermissionsResult also calls loadContacts.
 * LoadContactsTask reads the contacts in the background and hands them to findFriendsFromContacts,
 * which sends them to the API in batches and collects the matches in foundFriends for the adapter
 * and the search menu item. matchedContacts caches the last contact list, so refresh and add-all
 * can rerun the lookup without reading contacts again.
 */
package me.torsatia.android.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Lists;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.FlowableEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.AppActivity;
import me.torsatia.android.ui.adapter.ContactsAdapter;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.ui.adapter.AddableFriendsAdapter;
import me.torsatia.lib.api.Friend;
import me.torsatia.lib.api.UserDetails;

import org.parceler.Parcels;

/**
 * Screen whose result becomes RESULT_OK carrying a friend when one is added or ignored, or
 * carrying a child's data when a child started with request code 300 returns OK.
 */
public class FindContactsActivity extends AppActivity {
    @BindView(R.id.contacts_srl)
    public SwipeRefreshLayout contactSwipeRefresh;
    @BindView(R.id.contacts_rv)
    public RecyclerView contactsRecyclerView;
    @BindView(R.id.overlay_container)
    public View overlayContainer; // connect to contacts overlay container
    @BindView(R.id.content_container)
    public View contentContainer; // the actual content of this page
    @BindView(R.id.empty_tv)
    public View emptyText; // text showing when there are no contacts to display
    @Inject
    public AppRepository apiService;
    @Inject
    public FirebaseAnalytics analytics;

    /**
     * The list adapter is created in onCreate. The lookup feeds it after every batch, and its item
     * count decides in onComplete whether the empty state is shown.
     */
    public ContactsAdapter contactsAdapter;
    /**
     * Last non-null list returned by LoadContactsTask. While it is non-empty, refresh and add-all
     * reuse it instead of reading the contact provider again.
     */
    public ArrayList<Friend> matchedContacts;
    /**
     * Collects API matches across all batches of one lookup. It is cleared when
     * findFriendsFromContacts starts, passed whole to the adapter after each batch, and its size
     * decides whether the search menu item is visible.
     */
    public ArrayList<Friend> foundFriends = new ArrayList<>();

    /**
     * Handle of the running batch lookup. It is disposed before a new lookup starts, so responses
     * from an older lookup are not appended to the freshly cleared foundFriends.
     */
    private io.reactivex.disposables.Disposable lookup;

    /**
     * Written by checkContactsPermission and onRequestPermissionsResult. checkContactsPermission
     * reads it right after writing it to choose between loading and showing the overlay.
     */
    public boolean permissionGranted = false;

    /**
     * Reads contacts off the main thread and passes the list to findFriendsFromContacts on the
     * main thread. A null result means the read failed, and onPostExecute then stops the spinner
     * and reports the error.
     */
    public class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<Friend>> {
        /**
         * Holds the exception caught in doInBackground, because onPostExecute only receives the
         * null result and needs the cause to report it.
         */
        private Exception loadError;
        /**
         * Each contact row reads only its id, display name and phone flag. The e-mail address and
         * phone number come from separate queries made once per contact.
         */
        @SuppressLint("InlinedApi")
        public final String[] projection =
                new String[] {
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER
                };
        /**
         * The normalized form of the first number is read. A contact whose normalized value is
         * null or empty is dropped at the TextUtils check below.
         */
        public final String phoneColumn = ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER;

        /**
         * Orders rows by display name ignoring case, so "alice" sorts before "Bob", and the kept
         * contacts reach the API in that order.
         */
        public final String sortOrder = String.format("%1$s COLLATE NOCASE", ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);

        @Override
        public ArrayList<Friend> doInBackground(Void... voids) {
            Cursor cursor = null;
            try {
                ArrayList<Friend> contacts = new ArrayList<>();

                // Retrieve the contacts from the contact provider.
                ContentResolver contResolver = getContentResolver();

                // The selection drops contacts whose display name contains an @ sign, such as
                // entries named by an e-mail address.
                cursor = contResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " NOT LIKE '%@%'", null, sortOrder);

                // When moveToFirst is false there are no rows, and an empty list is returned
                // rather than null. onPostExecute then still runs a lookup, which completes with
                // no requests and shows the empty state.
                if (cursor != null && cursor.moveToFirst()) {
                    Log.d("FindContactsActivity", "Contact from cursor");

                    do {

                        // The contact id is bound as the only argument of the e-mail and phone
                        // queries below.
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY));
                        // A value above zero means the contact has at least one number. Other
                        // contacts skip the phone query, keep a null phone and are then dropped.
                        Integer hasPhone = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        String email = null;
                        String phone = null;

                        // only the first e-mail address of the contact is used
                        Cursor emailsAddresses = contResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] {id}, null);
                        if (emailsAddresses != null) {
                            if (emailsAddresses.moveToFirst()) {
                                int emailIndex = emailsAddresses.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
                                email = emailsAddresses.getString(emailIndex);
                            }
                            emailsAddresses.close();
                        }

                        // only the first phone number of the contact is used
                        if (hasPhone > 0) {
                            Cursor phoneNumbers = contResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
                            if (phoneNumbers != null) {
                                if (phoneNumbers.moveToFirst()) {
                                    int phoneIndex = phoneNumbers.getColumnIndex(phoneColumn);
                                    phone = phoneNumbers.getString(phoneIndex);
                                }
                                phoneNumbers.close();
                            }
                        }

                        // A new generator is made for each contact and only feeds the random
                        // suffix used when the Friend is built.
                        Random rand = new Random();

                        if (!TextUtils.isEmpty(phone)) {
                            // Only contacts with a non-empty phone are kept, with or without an
                            // e-mail. The last constructor argument is the name followed by a
                            // random int, so name Ann with draw 42 gives "Ann42".
                            contacts.add(new Friend(name, null, null, phone, email, name + String.valueOf(rand.nextInt())));
                        }
                    } while (cursor.moveToNext());
                    // Closed here on success. The finally block covers paths where an exception
                    // skips this line, and its isClosed check keeps the cursor from being closed
                    // twice.
                    cursor.close();
                }

                return contacts;

            } catch (Exception e) {
                // Any failure, including one in an e-mail or phone query, discards the partial
                // list and returns null, so onPostExecute takes the error path.
                loadError = e;
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        @Override
        public void onPostExecute(ArrayList<Friend> contacts) {
            // On success the list is cached in matchedContacts before the lookup starts. The
            // spinner turned on in loadContacts stays on until the lookup's onError or onComplete.
            if (contacts != null) {
                Log.d("FindContactsActivity", "Found " + contacts.size() + " contacts");
                matchedContacts = contacts;
                findFriendsFromContacts(contacts);
            } else {
                // Only the failed read clears the spinner here, since no lookup will run to clear
                // it.
                contactSwipeRefresh.setRefreshing(false);
                handleError(loadError);
            }
        }
    }

    /**
     * Asks only when READ_CONTACTS is missing, using request code 1, which
     * onRequestPermissionsResult matches. When the permission is already held this does nothing,
     * so no load follows from the call.
     */
    public final void requestContactsPermission() {
        boolean hasContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;

        if (!hasContactsPermission) {
            analytics.logEvent("contacts_permission_requested", null);
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    public final boolean hasContactsPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Turns the spinner on and hides the connect overlay before the background read. A fresh task
     * is created on each call because an AsyncTask instance can be executed only once.
     */
    public final void loadContacts() {
        contactSwipeRefresh.setRefreshing(true);
        overlayContainer.setVisibility(View.GONE);
        LoadContactsTask loadContacts = new LoadContactsTask();
        loadContacts.execute();
    }

    /**
     * The click reaches here through FindContactsActivity_ViewBinding. Any load follows later from
     * the permission result, not from this call.
     */
    @OnClick(R.id.contacts_connect) public void connectClicked() {
        requestContactsPermission();
    }

    /**
     * A RESULT_OK for request code 300 becomes this activity's own result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
        }
        // The superclass is called for every request code, after any forwarding of the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_contacts);

        // Dependencies are taken from the application component's providers and assigned here.
        // This must happen before the adapter below is built with apiService and before analytics
        // is used by any listener.
        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
        this.repository = appComponent.repositoryProvider.get();
        this.apiService = appComponent.repositoryProvider.get();
        this.analytics = appComponent.analyticsProvider.get();

        // Binding must follow setContentView, because it looks the views up in the inflated
        // layout, and must come before any use of the bound fields below.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.the_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(R.string.add_friends_contacts_title);
        }

        contactsAdapter = new ContactsAdapter(this, apiService);
        // Tapping a friend opens its profile with request code 300, so an OK result from the
        // profile is forwarded by onActivityResult.
        contactsAdapter.setClickListener((AddableFriendsAdapter.FriendClickListener) friend -> {
            Intent goToProfile = ProfileActivity.createIntent(this, friend);
            startActivityForResult(goToProfile, 300);
        });
        // Adding or ignoring a friend sets this activity's result to OK with the friend wrapped
        // under Friend's canonical class name. A later action replaces the earlier result, so only
        // the last friend is returned.
        contactsAdapter.setActionListener(new AddableFriendsAdapter.FriendActionListener() {
            @Override
            public void onFriendDeleted(Friend friend) {
                analytics.logEvent("find_contacts_friend_ignored", null);
                Intent data = new Intent();
                data.putExtra(Friend.class.getCanonicalName(), Parcels.wrap(friend));
                setResult(Activity.RESULT_OK, data);
            }

            @Override
            public void onFriendAccepted(Friend friend) {
                analytics.logEvent("find_contacts_friend_added", null);
                Intent data = new Intent();
                data.putExtra(Friend.class.getCanonicalName(), Parcels.wrap(friend));
                setResult(Activity.RESULT_OK, data);
            }

            @Override
            public void onInviteIntent(Intent i) {
                analytics.logEvent("find_contacts_friend_invite", null);
                startActivity(i);
            }
        });
        contactsAdapter.setAddAllListener(new AddableFriendsAdapter.AddAllListener() {
            @Override
            public void onAddAll(List<Friend> friends) {
                Bundle bundle = new Bundle();
                bundle.putString("num_friends", String.valueOf(friends.size()));
                analytics.logEvent("find_contacts_add_all", bundle);

                // Shows the spinner while the add request runs. The lookup in reloadContacts
                // clears it when it completes or fails, and a failed add request clears it too.
                contactSwipeRefresh.setRefreshing(true);

                // Sized to the friend count because exactly one id is added per friend, all sent
                // in a single request.
                ArrayList<String> recommendationIds = new ArrayList<>(friends.size());

                for (Friend f : friends) {
                    recommendationIds.add(f.getId());
                }

                apiService.api.addAllFriends(recommendationIds)
                        .compose(bindToLifecycle())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ArrayList<Friend>>() {
                            @Override
                            public void onNext(ArrayList<Friend> addedFriendIds) {
                                // The response body is not used. A success only triggers a new
                                // lookup.
                                reloadContacts();
                            }

                            @Override
                            public void onError(Throwable error) {
                                // A failed add clears the spinner itself, because no lookup will
                                // run to clear it.
                                contactSwipeRefresh.setRefreshing(false);
                                handleError(error);
                            }

                            @Override
                            public void onComplete() {

                            }

                            // Reruns the lookup from the cached contacts. With none cached it
                            // falls back to the permission request, which loads nothing when the
                            // permission is already held.
                            public void reloadContacts() {
                                if (matchedContacts != null && !matchedContacts.isEmpty()) {
                                    findFriendsFromContacts(matchedContacts);
                                } else {
                                    requestContactsPermission();
                                }
                            }
                        });
            }
        });

        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contactsRecyclerView.setAdapter(contactsAdapter);
        // A pull prefers the cached contacts, then a fresh read when the permission is held, and
        // otherwise asks for it. The spinner shown by the pull gesture is cleared by whichever
        // lookup or read runs.
        contactSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (matchedContacts != null && !matchedContacts.isEmpty()) {
                    findFriendsFromContacts(matchedContacts);
                } else if (hasContactsPermission()) {
                    loadContacts();
                } else {
                    requestContactsPermission();
                }
            }
        });

        // Every emission, whatever its content, runs the permission check, so each new
        // user-details value can start a full contact read.
        apiService.observeUserDetails()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<UserDetails>>() {
                    @Override
                    public void onNext(ApiResponse<UserDetails> result) {
                        // The result value is not inspected. Its arrival alone is the trigger.
                        checkPermission();
                    }

                    public void checkPermission() {
                        checkContactsPermission(FindContactsActivity.this);
                    }


                    @Override
                    public void onError(Throwable error) {
                        // A failure in the user-details stream is only reported, and no load or
                        // overlay change happens.
                        handleError(error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_find_contacts, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        // foundFriends fills only during a lookup. The lookup calls invalidateOptionsMenu after
        // each batch, so this runs again and shows the search item once there is at least one
        // match.
        if (foundFriends.size() > 0) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                // Search receives the current matches and uses request code 300, so its OK result
                // is forwarded in the same way as a profile's.
                startActivityForResult(SearchUsersActivity.createIntent(this, foundFriends), 300);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the one requestContactsPermission uses. Other request codes fall through
            // and are ignored.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    analytics.logEvent("contacts_permission_granted", null);
                    permissionGranted = true;
                    loadContacts();
                } else {
                    // permission denied
                    analytics.logEvent("contacts_permission_denied", null);
                    permissionGranted = false;
                }
                return;
            }
        }
    }

    /**
     * Called from the user-details subscriber with this activity. It refreshes permissionGranted
     * from the live permission state and then either loads contacts or shows the connect overlay.
     */
    public static void checkContactsPermission(FindContactsActivity findContactsActivity) {
        findContactsActivity.permissionGranted = findContactsActivity.hasContactsPermission();

        if (findContactsActivity.permissionGranted) {
            findContactsActivity.loadContacts();
        } else {
            findContactsActivity.overlayContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs one lookup over the given contacts. flatMap sends each batch as its own
     * findFriendsContacts request, and each response is appended to foundFriends on the main
     * thread. Responses may arrive in any order, so the order of the list follows their arrival,
     * not the contact order.
     */
    public final void findFriendsFromContacts(final ArrayList<Friend> contacts) {
        foundFriends.clear();
        if (lookup != null) {
            lookup.dispose();
        }
        // the contacts are sent to the API in batches of 100
        lookup = io.reactivex.Flowable.create((FlowableEmitter<List<Friend>> emitter) -> {
            // A null list fails the stream with NullPointerException, which reaches onError and
            // clears the spinner.
            if (contacts == null) {
                throw new NullPointerException();
            }

            // Lists.partition gives consecutive batches, so 250 contacts become batches of 100,
            // 100 and 50. An empty list gives no batches, and onComplete fires without any
            // request.
            List<List<Friend>> partition = Lists.partition(contacts, 100);
            for (List<Friend> friends : partition) {
                emitter.onNext(friends);
            }
            emitter.onComplete();
        }, io.reactivex.BackpressureStrategy.LATEST)
                .flatMap(contactsList -> apiService.api.findFriendsContacts(contactsList))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<ArrayList<Friend>>() {
                    @Override
                    public void onNext(ArrayList<Friend> addedFriendIds) {
                        // The whole collected list is passed each time, so the adapter sees the
                        // batches add up: 3 matches, then 5 after a second batch returns 2.
                        foundFriends.addAll(addedFriendIds);
                        contactsAdapter.setFriends(foundFriends);
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onError(Throwable error) {
                        contactSwipeRefresh.setRefreshing(false);
                        handleError(error);
                    }

                    @Override
                    public void onComplete() {
                        contactSwipeRefresh.setRefreshing(false);
                        // The choice uses the adapter's count after the last setFriends, not
                        // foundFriends, so it reflects what the adapter actually holds.
                        if (contactsAdapter.getItemCount() == 0) {
                            overlayContainer.setVisibility(View.VISIBLE);
                            contentContainer.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            overlayContainer.setVisibility(View.GONE);
                            contentContainer.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
