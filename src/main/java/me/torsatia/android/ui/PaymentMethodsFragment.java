/*
 * Lists the signed-in user's saved cards, with an extra row at the end for adding one, and lets a
 * card be edited or made the default. refresh runs on every start and again when an add or edit
 * returns RESULT_OK; when signed out it clears the list and shows the log-in area, and when signed
 * in it loads cards from the repository. The adapter reads the fragment's cards list directly, so
 * each change to that list is followed by notifyDataSetChanged. Marking a default invalidates the
 * repository's cached cards and then refreshes, so the list shows the new order.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.data.AppRepository;
import me.torsatia.lib.api.TorsatiaCreditCard;

/**
 * The user's payment cards, the default (first) one marked. Tapping a card offers to edit it or
 * make it the default; the last row adds a card. Logged-out users get a log-in prompt.
 */
public class PaymentMethodsFragment extends BaseFragment {
    private static final String TAG = "PaymentMethodsFragment";
    /**
     * Request code used by both the add and the edit screen; onActivityResult reloads only for
     * this code together with RESULT_OK.
     */
    public static final int REQUEST_EDIT_CARD = 451;

    public AppRepository repository;

    public ListView cardsList;
    public ProgressBar progress;
    public View loginContainer;
    public CardsAdapter adapter;
    public List<TorsatiaCreditCard> cards = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = ((TorsatiaApplication) requireActivity().getApplication()).getAppComponent().repositoryProvider.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_methods, container, false);
        cardsList = rootView.findViewById(R.id.cards_list);
        progress = rootView.findViewById(R.id.cards_progress);
        loginContainer = rootView.findViewById(R.id.login_container);
        rootView.findViewById(R.id.sign_in_button).setOnClickListener(v -> startSignIn());

        adapter = new CardsAdapter(getContext());
        cardsList.setAdapter(adapter);
        // Positions at or past cards.size() are the add row, because the adapter shows one row
        // more than there are cards.
        cardsList.setOnItemClickListener((parent, view, position, id) -> {
            if (position >= cards.size()) {
                // A first card becomes the default.
                startActivityForResult(AddEditPaymentMethodActivity.createIntent(getContext(), null, cards.isEmpty()),
                        REQUEST_EDIT_CARD);
            } else {
                // Position 0 holds the default card, so that card is not offered the make-default
                // action.
                showCardActions(cards.get(position), position == 0);
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start, not only on create, updates the list each time the screen
        // comes back into view.
        refresh();
    }

    @Override
    public PageTitle getPageTitle(Context context) {
        return PageTitle.of(context.getString(R.string.payment_methods_title));
    }

    @Override
    public void refresh() {
        if (!repository.isLoggedIn()) {
            // Uses a fresh empty list, so no cards from before stay in the adapter while signed
            // out.
            cards = new ArrayList<>();
            adapter.notifyDataSetChanged();
            progress.setVisibility(View.GONE);
            cardsList.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
            return;
        }
        loginContainer.setVisibility(View.GONE);
        cardsList.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        repository.getCreditCards()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<List<TorsatiaCreditCard>>() {
                    @Override
                    public void onNext(List<TorsatiaCreditCard> result) {
                        progress.setVisibility(View.GONE);
                        // A null result is treated as no cards, which leaves only the add row.
                        cards = result != null ? result : new ArrayList<>();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progress.setVisibility(View.GONE);
                        // Errors that handleError does not deal with are only logged.
                        if (!handleError(e)) {
                            Log.e(TAG, "getCreditCards()", e);
                        }
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    public void showCardActions(TorsatiaCreditCard card, boolean isDefault) {
        List<String> actions = new ArrayList<>();
        actions.add(getString(R.string.edit_pay_method_title));
        // The action list has one item for the default card and two otherwise, so which 0 is
        // always edit and which 1 can occur only for a card that is not the default.
        if (!isDefault) {
            actions.add(getString(R.string.make_default_card));
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(card.getDisplayString())
                .setItems(actions.toArray(new String[0]), (dialog, which) -> {
                    if (which == 0) {
                        // Passes isDefault on, so the edit screen is told whether this card is the
                        // default.
                        startActivityForResult(AddEditPaymentMethodActivity.createIntent(getContext(), card, isDefault),
                                REQUEST_EDIT_CARD);
                    } else {
                        markDefault(card);
                    }
                })
                .show();
    }

    public void markDefault(TorsatiaCreditCard card) {
        progress.setVisibility(View.VISIBLE);
        repository.api.markCardDefault(card)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<TorsatiaCreditCard>() {
                    @Override
                    public void onNext(TorsatiaCreditCard result) {
                        // Only clears the cached cards; the reload waits for onComplete, so it
                        // runs after the server call has finished.
                        repository.invalidateCreditCards();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the list is not reloaded; only the progress bar is hidden.
                        progress.setVisibility(View.GONE);
                        if (!handleError(e)) {
                            Log.e(TAG, "markCardDefault()", e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        refresh();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_CARD && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    /**
     * Maps the brand string to a drawable; null and any other value, such as "jcb", get the
     * generic card icon. Matching is exact, so "Visa" also falls to the default.
     */
    public static int brandIcon(String brand) {
        if (brand == null) {
            return R.drawable.unknown_cc;
        }
        switch (brand) {
            case "american_express":
                return R.drawable.amex;
            case "discover":
                return R.drawable.discover;
            case "visa":
                return R.drawable.visa;
            case "master":
                return R.drawable.master_card;
            default:
                return R.drawable.unknown_cc;
        }
    }

    /** The cards, then the add-card row. */
    public class CardsAdapter extends BaseAdapter {
        public final Context context;

        public CardsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // One row more than there are cards, for the add row; with no cards the count is 1.
            return cards.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add row has no item behind it, so null is returned for it.
            return position < cards.size() ? cards.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.widget_credit_card, parent, false);
            }
            ImageView icon = view.findViewById(R.id.cc_image);
            TextView title = view.findViewById(R.id.card_title);
            TextView details = view.findViewById(R.id.card_subtitle);
            // Hidden in every row, whether the view is new or reused.
            view.findViewById(R.id.google_pay_image).setVisibility(View.INVISIBLE);
            if (position >= cards.size()) {
                icon.setImageResource(R.drawable.ic_add_white_36dp);
                title.setText(R.string.add_payment_method);
                // A reused view may come from a card row, so each branch sets the details
                // visibility itself.
                details.setVisibility(View.GONE);
            } else {
                TorsatiaCreditCard card = cards.get(position);
                icon.setImageResource(brandIcon(card.getBrand()));
                title.setText(card.getDisplayString());
                details.setVisibility(View.VISIBLE);
                // Month and year are passed as plain numbers, so month 7 appears as "7", not "07".
                String expiry = getString(R.string.expiration_format, String.valueOf(card.getExpMonth()), String.valueOf(card.getExpYear()));
                // The first card's expiry is wrapped in the default label; the other cards show
                // only the expiry.
                details.setText(position == 0 ? getString(R.string.default_card_x, expiry) : expiry);
            }
            return view;
        }
    }
}
