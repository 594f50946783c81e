/*
 * Lists the signed-in user's promotions below a promo code entry row and submits new codes to the
 * API. loadPromotions fills the shared promotions list and the loadingPromotions flag, which the
 * inner adapter reads to pick its row count and row types; with no user logged in it empties the
 * list and shows the sign-in container instead. submitPromoCode sends a code, shows a progress
 * dialog after 300 ms unless the request has finished by then, and on success appends the returned
 * promotion through the adapter. onCreate builds the list and adapter that onCreateView and the
 * loads rely on, and onDestroy disposes pending requests.
 */
package me.torsatia.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.ui.BaseFragment;
import me.torsatia.android.ui.TitledScreen;
import me.torsatia.android.ui.PromoCodeTextWatcher;
import me.torsatia.android.ui.PromotionAddedClickListener;
import me.torsatia.android.ui.PromotionErrorClickListener;
import me.torsatia.lib.util.DateFormatUtils;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.lib.api.ErrorResponse;
import me.torsatia.lib.api.Promotion;

import retrofit2.Response;

public class PromotionsFragment extends BaseFragment implements TitledScreen {
    private static final String TAG = "PromotionsFragment";

    /**
     * Set when promotions arrive while the fragment has no view; the next onCreateView clears it
     * and scrolls the list to the top after its first layout.
     */
    public boolean scrollToTopOnLayout = false;

    @Inject
    public AppRepository promoPresenter;

    @Inject
    public Gson gson;

    public ProgressDialog progressDialog;

    public RecyclerView recyclerView;
    public View loginContainer;
    public Button signInButton;

    public PromotionsAdapter adapter;
    public List<Promotion> promotions;

    public Disposable promotionsSubscription;
    /**
     * True from the start of a load until its first result or error; while it is true and the list
     * is empty, the adapter shows a loading row at position 1.
     */
    public boolean loadingPromotions;

    /**
     * Timer that shows the progress dialog 300 ms after a submit; disposing it before it fires
     * keeps the dialog from appearing.
     */
    public Disposable delaySubscription;

    /**
     * Pending promo code request, disposed in onDestroy.
     */
    private Disposable promoCodeSubscription;

    public PromotionsFragment() {}

    /**
     * Alert with a title and an OK button but no message, used for replies of 500 and up and for
     * failures that handleError does not take.
     */
    private void showSubmitError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.generic_error_title);
        builder.setPositiveButton(R.string.ok, PromotionErrorClickListener.INSTANCE);
        builder.show();
    }

    /**
     * Position 0 is always the code entry row. Position 1 is a loading row while a load runs with
     * no promotions, and the header otherwise. Positions from 2 map to promotions index position -
     * 2. The row types are the layout resource ids themselves, so onCreateViewHolder can inflate
     * viewType directly.
     */
    public class PromotionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int ROW_ADD_PROMO_CODE = R.layout.row_add_promo_code;
        private static final int ROW_ACTIVE_PROMOS_HEADER = R.layout.row_active_promotions_header;
        private static final int ROW_PROMO = R.layout.row_promo;
        private static final int ROW_LOADING = R.layout.row_loading;

        /**
         * Code held by the adapter: rebinding row 0 writes it into the EditText, and the add
         * button submits this value.
         */
        public String promoCode;
        public LayoutInflater inflater;

        public PromotionsAdapter() {
            this.promoCode = "";
            this.inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getItemViewType(int position) {
            if ( position == 0 ) {
                return ROW_ADD_PROMO_CODE;
            }
            else if ( position == 1 ) {
                if ( promotions.size() == 0
                        && loadingPromotions ) {
                    return ROW_LOADING;
                }
                else {
                    return ROW_ACTIVE_PROMOS_HEADER;
                }
            }
            else {
                return ROW_PROMO;
            }
        }

        @Override
        public int getItemCount() {
            // Example: 3 promotions give 5 rows (entry, header, 3 promos); none while loading
            // gives 2 (entry, loading); none otherwise gives only the entry row.
            if ( promotions.size() > 0 ) {
                return promotions.size() + 2;
            }
            else {
                return loadingPromotions ? 2 : 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if ( viewHolder instanceof PromoViewHolder ) {
                // Offset of 2 skips the entry row and the header, so adapter position 2 shows
                // promotions index 0.
                Promotion promo = promotions.get(position - 2);
                PromoViewHolder holder = ((PromoViewHolder) viewHolder);
                holder.descriptionText.setText(promo.getDescription());
                Date validUntil = DateFormatUtils.parseDate(promo.getValidUntil());
                // The parsed expiry is shown in the US month/day/year pattern without zero
                // padding.
                holder.expirationText.setText(getString(R.string.expires_DATE, new SimpleDateFormat("M/d/yyyy", Locale.US).format(validUntil)));
            }
            else if ( viewHolder instanceof AddPromoViewHolder ) {
                AddPromoViewHolder holder = ((AddPromoViewHolder) viewHolder);
                holder.promoCodeText.setText(promoCode);
                // The watcher is added only once per holder, so a recycled holder that is bound
                // again does not gain a second listener.
                if ( holder.textWatcher == null ) {
                    holder.textWatcher = new PromoCodeTextWatcher(holder);
                    holder.promoCodeText.addTextChangedListener(holder.textWatcher);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case ROW_ADD_PROMO_CODE:
                    return new AddPromoViewHolder(inflater.inflate(viewType, parent, false));
                case ROW_LOADING:
                    return new PlaceholderViewHolder(inflater.inflate(viewType, parent, false));
                case ROW_ACTIVE_PROMOS_HEADER:
                    return new PlaceholderViewHolder(inflater.inflate(viewType, parent, false));
            }

            // Every other type, which here is ROW_PROMO, gets a PromoViewHolder.
            return new PromoViewHolder(inflater.inflate(viewType, parent, false));
        }

        /**
         * Appends to the shared list and reports the insertion. When this is the first promotion
         * and no load is running, the list grows from 1 row to 3 (header plus promo), so 2 rows
         * are inserted from position 1. Otherwise the new promo sits at adapter position size + 1;
         * for example the second promotion lands at position 3.
         */
        public void addPromotion(Promotion promo) {
            promotions.add(promo);
            if ( promotions.size() == 1 && ! loadingPromotions ) {
                adapter.notifyItemRangeInserted(1, 2);
            }
            else {
                adapter.notifyItemInserted(promotions.size() + 1);
            }
        }

        /**
         * Clears the stored code and rebinds row 0 so that its EditText is emptied too.
         */
        public void clearPromoCode() {
            promoCode = "";
            adapter.notifyItemChanged(0);
        }

        public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
            public PlaceholderViewHolder(View view) {
                super(view);
            }
        }

        public class AddPromoViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.promo_code_et)
            public EditText promoCodeText;

            @BindView(R.id.add_promo_btn)
            public Button addPromoBtn;

            public PromoCodeTextWatcher textWatcher;

            public AddPromoViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            @OnClick(R.id.add_promo_btn)
            void addPromoCode() {
                // Submits the adapter's stored promoCode field, not text read from the EditText at
                // click time.
                submitPromoCode(promoCode);
            }

        }

        public class PromoViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.description_tv)
            public TextView descriptionText;

            @BindView(R.id.card_subtitle)
            public TextView expirationText;

            public PromoViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

        }

    }

    @Override
    public PageTitle getPageTitle(Context context) {
        return PageTitle.of(context.getString(R.string.promotions_title));
    }

    public void submitPromoCode(String promoCode) {
        // Cancels any earlier pending timer first, so only the latest submit can bring up the
        // dialog.
        if ( this.delaySubscription != null ) {
            this.delaySubscription.dispose();
            this.delaySubscription = null;
        }

        // Show the progress dialog only if the request takes longer than the delay.
        this.delaySubscription = io.reactivex.Flowable
            .just(true)
            .delay(300, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Boolean>() {

                @Override
                public void onNext(Boolean aBoolean) {}

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "delay()", e);
                }

                @Override
                public void onComplete() {
                    Log.d(TAG, "showing progress");
                    // Reached only if the timer was not disposed first, meaning the request had
                    // not ended by then; dismissProgressDialog cancels this dialog later.
                    progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.promo_code_progress));

                    if ( delaySubscription != null ) {
                        delaySubscription.dispose();
                        delaySubscription = null;
                    }
                }

            });

        // The reply is handled on the main thread; both onError and onComplete dispose the timer
        // and dismiss any dialog, so neither outlives the request.
        this.promoCodeSubscription = promoPresenter.api.addPromotion(promoCode)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Response<Promotion>>() {

                @Override
                public void onError(Throwable e) {
                    if ( delaySubscription != null ) {
                        delaySubscription.dispose();
                        delaySubscription = null;
                    }
                    dismissProgressDialog(PromotionsFragment.this);
                    // handleError gets the first chance at the failure; the generic alert appears
                    // only when it returns false.
                    if ( ! handleError(e) ) {
                        showSubmitError();
                    }
                }

                @Override
                public void onNext(Response<Promotion> promoResponse) {
                    // From 500 up a generic error is shown and nothing is added. In the 400–499
                    // range the server's error message is shown and nothing is added. Any other
                    // value clears the code field and, when a promotion came back, shows and
                    // appends it.
                    if ( promoResponse.code() >= 500 ) {
                        showSubmitError();
                    }
                    else if ( promoResponse.code() >= 400
                            && promoResponse.code() <= 499 ) {
                        try {
                            // A 4xx error body is parsed as ErrorResponse and its message shown;
                            // if reading the body fails, the exception is only recorded with
                            // Crashlytics and no dialog appears.
                            ErrorResponse resp = gson.fromJson(promoResponse.errorBody().string(), ErrorResponse.class);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(R.string.generic_error_title);
                            builder.setMessage(resp.getErrorMessage());
                            builder.setPositiveButton(R.string.ok, PromotionErrorClickListener.INSTANCE);
                            builder.show();
                        }
                        catch (IOException e1) {
                            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e1);
                        }
                    }
                    else {
                        // Cleared even when the reply has no body, so no alert or new row appears
                        // in that case.
                        adapter.clearPromoCode();

                        if ( promoResponse.body() != null ) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(R.string.promotion_added_successfully);
                            builder.setMessage(promoResponse.body().getDescription());
                            builder.setPositiveButton(R.string.ok, PromotionAddedClickListener.INSTANCE);
                            builder.show();
                            // Added after the success alert is shown, so the new row appears
                            // behind the dialog.
                            adapter.addPromotion(promoResponse.body());
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if ( delaySubscription != null ) {
                        delaySubscription.dispose();
                        delaySubscription = null;
                    }
                    dismissProgressDialog(PromotionsFragment.this);
                }

            });
    }

    @Override
    public void setPageTitle(PageTitle pageTitle) {}

    @Override
    public void refresh() {
        loadPromotions();
    }

    public void loadPromotions() {
        if (promoPresenter.isLoggedIn()) {
            loginContainer.setVisibility(View.GONE);

            // A reload disposes any running load, so an older response cannot arrive after and
            // overwrite a newer one.
            if ( this.promotionsSubscription != null ) {
                this.promotionsSubscription.dispose();
                this.promotionsSubscription = null;
            }

            // Set before the request starts; the adapter reads it to show the loading row while
            // the list is still empty.
            this.loadingPromotions = true;
            this.promotionsSubscription = promoPresenter.api
                .getPromotions()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<List<Promotion>>() {

                    @Override
                    public void onError(Throwable e) {
                        loadingPromotions = false;
                        promotionsSubscription = null;

                        // On failure the list keeps its old contents; the adapter is refreshed,
                        // dropping the loading row, only when handleError does not take the error.
                        if ( ! handleError(e) ) {
                            adapter.notifyDataSetChanged();
                            Log.d(TAG, "getPromotions()", e);
                        }
                    }

                    @Override
                    public void onNext(List<Promotion> resp) {
                        loadingPromotions = false;
                        promotionsSubscription = null;

                        // Without a view the list is not on screen yet, so scrolling to the top is
                        // deferred to the next onCreateView.
                        if ( getView() == null ) {
                            scrollToTopOnLayout = true;
                        }

                        // The list is replaced rather than merged, and later addPromotion calls
                        // append to this response list.
                        promotions = resp;
                        adapter.notifyDataSetChanged();

                        if ( promotions.isEmpty() ) {
                        }
                    }

                    @Override
                    public void onComplete() {}

                });
        }
        else {
            // Logged out: the shared list is cleared in place, so the adapter falls back to only
            // the entry row.
            promotions.clear();
            adapter.notifyDataSetChanged();
            loginContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getActivity().getApplication())
            .getAppComponent();
        // Both dependencies are taken from the application's component here, before the adapter
        // that relies on them is built.
        promoPresenter = appComponent.repositoryProvider.get();
        gson = appComponent.gsonProvider.get();

        // The list and adapter are created once per fragment and outlive any view that
        // onCreateView builds again.
        promotions = new ArrayList<>();
        adapter = new PromotionsAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promotions, container, false);

        recyclerView = rootView.findViewById(R.id.promotions_list_rv);
        TextView emptyCaption = rootView.findViewById(R.id.empty_list_caption);
        loginContainer = rootView.findViewById(R.id.login_container);
        signInButton = rootView.findViewById(R.id.sign_in_button);

        // Each user details emission calls loadPromotions, so a change in login state reloads or
        // clears the list; errors from this stream are ignored.
        promoPresenter.observeUserDetails()
            .compose(bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse>() {
                @Override
                public void onError(Throwable e) {}

                @Override
                public void onNext(ApiResponse response) {
                    loadPromotions();
                }

                @Override
                public void onComplete() {}
            });

        signInButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignIn();
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        if ( scrollToTopOnLayout ) {
            scrollToTopOnLayout = false;

            // Scroll to top only after the layout is complete.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.scrollToPosition(0);
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

        // Loads at once as well, apart from the reloads triggered by user detail emissions.
        loadPromotions();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // All three pending requests and any visible progress dialog are released when the
        // fragment is destroyed.
        if ( this.promotionsSubscription != null ) {
            this.promotionsSubscription.dispose();
            this.promotionsSubscription = null;
        }

        if ( this.delaySubscription != null ) {
            this.delaySubscription.dispose();
            this.delaySubscription = null;
        }

        if ( this.promoCodeSubscription != null ) {
            this.promoCodeSubscription.dispose();
            this.promoCodeSubscription = null;
        }

        if ( this.progressDialog != null ) {
            this.progressDialog.cancel();
            this.progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing when no dialog is showing; otherwise cancels it and clears the field so the
     * next submit starts with none.
     */
    public static void dismissProgressDialog(PromotionsFragment fragment) {
        if ( fragment.progressDialog != null ) {
            fragment.progressDialog.cancel();
            fragment.progressDialog = null;
        }
    }

}
