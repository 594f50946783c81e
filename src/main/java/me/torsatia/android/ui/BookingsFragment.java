/*
 * An abstract fragment that shows the signed-in user's bookings in a list, or a sign-in prompt
 * when nobody is logged in. onCreate takes the repository and Gson from the application component
 * and builds one BookingAdapter whose clicks open a receipt screen chosen by booking type.
 * onCreateView binds the views, wires swipe refresh, dividers, the sign-in button and a
 * login-state subscription, then fills ten placeholder rows and starts a load. loadBookings reads
 * the current login state, lets only one fetch run at a time through the loading flag, and asks
 * the subclass's fetchBookingsPage for data. onBookingsLoaded puts that page in the adapter and
 * picks the list or the empty state; the host activity must implement Listener.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.ui.adapter.BookingAdapter;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.PlaceholderItem;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.lib.api.BookingItem;
import me.torsatia.lib.api.City;
import me.torsatia.lib.api.DiscoListResponse;
import me.torsatia.lib.api.GuestAdmission;
import me.torsatia.lib.api.ListWrapper;
import me.torsatia.lib.api.TableReservation;
import me.torsatia.lib.api.TicketOrder;
import me.torsatia.lib.api.UserDetails;

/**
 * Subclasses supply the header shown to a logged-in user and the call that fetches a user's
 * bookings page.
 */
public abstract class BookingsFragment extends BaseFragment implements TitledScreen {

    @Inject
    public AppRepository repository;

    @Inject
    public Gson gson;

    public BookingAdapter adapter;

    /**
     * Set when a fetch starts and reset in doFinally on the main thread; while it is true,
     * loadBookings returns early, so swipe refresh, onStart and refresh cannot start a second
     * fetch.
     */
    public boolean loading = false;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.app_bar_layout)
    public AppBarLayout appBarLayout;

    @BindView(R.id.header_bar)
    public FrameLayout headerBar;

    @BindView(R.id.bookings_recycler)
    public RecyclerView recyclerView;

    @BindView(R.id.empty_list_caption)
    public TextView emptyPlaceholderText;

    @BindView(R.id.login_container)
    public View loginContainer;

    @BindView(R.id.sign_in_button)
    public Button loginButton;

    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView, which nulls every bound
     * view field; that is why the later UI methods check the views for null.
     */
    public Unbinder unbinder;
    /**
     * Assigned in onAttach and cleared in onDetach; requestSignIn checks it for null before use.
     */
    public Listener listener;

    public interface Listener {
        void onSignInRequested();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails unless the host activity implements Listener, and the rethrown exception
        // names that activity.
        try {
            this.listener = (BookingsFragment.Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(String.format(Locale.US,
                    "%s must implement BookingsFragment.Listener",
                    activity.toString()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository and Gson come from the component's providers here rather than from field
        // injection.
        AppComponent component = (AppComponent) ((TorsatiaApplication) getActivity().getApplication()).getAppComponent();
        repository = component.repositoryProvider.get();
        gson = component.gsonProvider.get();

        // The adapter is made once per fragment instance and outlives its views; onCreateView
        // attaches it and onDestroyView detaches it.
        adapter = new BookingAdapter(new ListWrapper<>(new ListWrapper.PagingCallback<BookingItem>() {
            @Override
            public Flowable<DiscoListResponse<BookingItem>> getPage(String nextPageUrl) {
                {
                    // Later pages are fetched through the repository's api by the next-page URL.
                    return repository.api.getBookingsPage(nextPageUrl);
                }
            }
        }), new BookingAdapter.BookingClickListener<BookingItem>() {
            @Override
            public void onBookingClick(BookingItem booking) {
                // A null booking is logged and ignored.
                if (booking == null) {
                    Log.e("BookingsFrag", "Booking item is null is null");
                    return;
                }
                // Dispatch is by runtime type, and a booking that is none of the three types opens
                // nothing.
                if (booking instanceof TicketOrder) {
                    startActivity(TicketReceiptActivity.createIntentForOrder(getActivity(),
                            (TicketOrder) booking, false));
                } else if (booking instanceof GuestAdmission) {
                    startActivity(GuestListReceiptActivity.newAdmissionIntent(getActivity(),
                            (GuestAdmission) booking, false));
                } else if (booking instanceof TableReservation) {
                    startActivity(TableReceiptActivity.createIntent(getActivity(),
                            (TableReservation) booking, false, true));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_bookings, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Pull to refresh reloads; the spinner is stopped either in doFinally or in the logged-out
        // branch of loadBookings.
        swipeRefreshLayout.setOnRefreshListener(() -> loadBookings());


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(container.getContext());
        builder.colorResId(R.color.event_divider);
        // No divider directly above or below a section header
        builder.visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                // Out-of-range positions keep their divider; with 5 items, position 4 has no next
                // row, so this returns false.
                if (position + 1 >= adapter.size() || position < 0) {
                    return false;
                }
                int viewType = adapter.getItemViewType(position);
                int nextViewType = adapter.getItemViewType(position + 1);

                // A divider is drawn below its row, so hiding it when this row or the next is a
                // header removes the lines on both sides of a header; if row 3 is a header, the
                // dividers at positions 2 and 3 are hidden.
                return (viewType == R.layout.bookings_recycler_item_header ||
                        nextViewType == R.layout.bookings_recycler_item_header);
            }
        });
        HorizontalDividerItemDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);

        loginButton.setOnClickListener(v1 -> startSignIn());

        // The subclass's header view goes into headerBar only when one is returned;
        // updateLoginState then shows or hides headerBar.
        View headerView = createHeaderView();
        if (createHeaderView() != null) {
            headerBar.addView(headerView);
        }

        // Login changes are watched for the life of the view, fetched on the io scheduler and
        // delivered on the main thread, and each emission switches between the header and the
        // login container.
        repository.observeUserDetails()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<ApiResponse<UserDetails>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ApiResponse<UserDetails> response) {
                        BookingsFragment.bindLoginState(BookingsFragment.this, response);
                    }
                });

        // Placeholder rows shown until the first page arrives
        ArrayList<AdapterItem> placeholders = new ArrayList<>();
        // Ten placeholder rows fill the list until onBookingsLoaded clears them.
        for (int i = 0; i < 10; i++) {
            placeholders.add(new PlaceholderItem());
        }
        adapter.setItems(placeholders);
        // onStart also calls loadBookings right after this, but the loading flag makes that call
        // return while this fetch is in flight.
        loadBookings();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter lives longer than the views, so it is detached before the views are unbound.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, requestSignIn does nothing until the fragment is attached again.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts again.
        loadBookings();
    }

    /**
     * Override to provide a view to show when the user is logged in
     */
    public abstract View createHeaderView();

    /**
     * @param userId id of the logged-in user
     * @return the user's bookings.
     */
    public abstract Flowable<DiscoListResponse<BookingItem>> fetchBookingsPage(Integer userId);

    @Override
    public void refresh() {
        loadBookings();
    }

    @Override
    public void setPageTitle(PageTitle title) {

    }

    public void requestSignIn() {
        if (listener != null) {
            listener.onSignInRequested();
        }
    }

    public final void loadBookings() {
        // When logged out, the adapter is cleared, which also removes the placeholders, and the
        // spinner is stopped without any fetch.
        ApiResponse<UserDetails> loginState = repository.getUserDetails();
        if (loginState.isEmpty()) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        // Makes the list visible only when the adapter holds no rows.
        showListIfEmpty();

        // The logged-in user's id goes to the subclass; bindToLifecycle ties the subscription to
        // the fragment's lifecycle.
        fetchBookingsPage(loginState.get().getId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    loading = false;
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(this::onBookingsLoaded, this::handleError);
    }

    public final void onBookingsLoaded(DiscoListResponse<BookingItem> events) {
        // Clearing first means this page replaces the placeholders or any earlier result instead
        // of adding to them.
        adapter.clear();
        adapter.addPage(events);
        // A page with no bookings switches to the empty-state message.
        if (events.getData().size() != 0) {
            showList();
        } else {
            showEmptyState();
        }
    }

    public void showList() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (emptyPlaceholderText != null) {
            emptyPlaceholderText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the no-bookings text, then a clickable sentence about the city, then a period; a tap
     * on the sentence calls requestSignIn.
     */
    public void showEmptyState() {
        Resources r = TorsatiaApplication.instance.getResources();
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                requestSignIn();
            }
        };
        City selectedCity = repository.discoData.selectedCity;
        String cityPlaceholderText;
        // Uses the selected city's name, or a default phrase when no city is selected.
        if (selectedCity == null) {
            cityPlaceholderText = r.getString(R.string.default_your_city);
        } else {
            cityPlaceholderText = selectedCity.getName();
        }

        String message = r.getString(R.string.upcoming_events_in_your, cityPlaceholderText);
        SpannableStringBuilder builder = new SpannableStringBuilder(r.getString(R.string.no_bookings_text));
        // The span starts where the no-bookings text ends and is set before the period is added;
        // with a 20-character prefix and a 30-character message it covers 20 to 50, and the period
        // at 50 stays unlinked.
        int start = builder.toString().length();
        builder.append(message);
        builder.setSpan(cs, start, builder.toString().length(), 0);
        builder.append(".");

        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (emptyPlaceholderText != null) {
            emptyPlaceholderText.setVisibility(View.VISIBLE);
            emptyPlaceholderText.setText(builder);
            // LinkMovementMethod lets the clickable span in the TextView receive taps.
            emptyPlaceholderText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void showListIfEmpty() {
        // Shows the list only while it has no rows, leaving a shown empty state alone once data is
        // present.
        if (adapter.size() == 0) {
            showList();
        }
    }

    @Override
    public PageTitle getPageTitle(Context context) {
        return PageTitle.of(context.getString(R.string.bookings_title));
    }

    public final void updateLoginState(ApiResponse<UserDetails> loginState) {
        // An empty response means logged out: the header is hidden and the sign-in container
        // shown; otherwise the reverse.
        if (loginState.isEmpty()) {
            headerBar.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
        } else {
            headerBar.setVisibility(View.VISIBLE);
            loginContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Static bridge used by the login-state subscriber in onCreateView.
     */
    public static void bindLoginState(BookingsFragment f, ApiResponse<UserDetails> response) {
        f.updateLoginState(response);
    }
}
