/*
 * Shows the signed-in user's loyalty status: points, current rank, distance to the next rank, a
 * progress ring between the two ranks, and a list of point transactions. loadLoyalty fetches the
 * data off the main thread. Its onNext updates the stored user details and then hands the response
 * to showLoyalty, which fills the header and gives the transactions to TransactionAdapter.
 * Pull-to-refresh calls loadLoyalty again, and the collapsing app bar shows the title only when
 * fully collapsed.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import me.torsatia.android.data.AppRepository;
import me.torsatia.android.di.AppComponent;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.LinkUtils;
import me.torsatia.lib.api.LoyaltyResponse;
import me.torsatia.lib.api.Rank;
import me.torsatia.lib.api.Transaction;
import me.torsatia.lib.api.UserDetails;

public class LoyaltyActivity extends AppActivity {

	@Inject public AppRepository sessionManager;

	@Inject public FirebaseAnalytics analytics;

	@BindView(R.id.transactions_recycler) public RecyclerView recyclerView;
	@BindView(R.id.swipe_refresh_layout) public SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.app_bar_layout) public AppBarLayout appBarLayout;
	@BindView(R.id.collapsing_toolbar_layout) public CollapsingToolbarLayout collapsingToolbarLayout;
	@BindView(R.id.next_rank_tv) public TextView nextRankText;
	@BindView(R.id.profile_image) public SimpleDraweeView profileImage;
	@BindView(R.id.rank_progress) public CircularProgressBar rankProgress;
	@BindView(R.id.rank_tv) public TextView rankText;
	@BindView(R.id.points_tv) public TextView pointsText;
	@BindView(R.id.progress_container) public View progressContainer;

	/**
	 * Created once in onCreate, and each load replaces its list rather than creating a new
	 * adapter.
	 */
	public TransactionAdapter transactionAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loyalty);

		AppComponent applicationComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
		repository = applicationComponent.repositoryProvider.get();
		analytics = applicationComponent.analyticsProvider.get();
		sessionManager = applicationComponent.repositoryProvider.get();
		// Binding follows setContentView because the lookups need the inflated layout, and the
		// listeners set below use the bound fields.
		ButterKnife.bind(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.the_toolbar);
		setSupportActionBar(toolbar);

		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(R.string.loyalty_title);
		}

		appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, state) -> {
			// The offset is zero or negative and reaches minus the total scroll range when fully
			// collapsed. With a range of 300, an offset of -300 shows the title and an offset of
			// -120 clears it.
			if (Math.abs(state) - layout.getTotalScrollRange() == 0) {
				//  Collapsed state
				collapsingToolbarLayout.setTitle(getString(R.string.loyalty_title));
			} else {
				// Expanded state
				collapsingToolbarLayout.setTitle("");
			}
		});

		// The picture is loaded at a square size taken from the large user image dimension.
		// Without a URL, the view is hidden and its image is cleared.
		if (!TextUtils.isEmpty(sessionManager.getUserDetails().get().getPictureUrl())) {
			profileImage.setVisibility(View.VISIBLE);
			int profileWidth = getResources().getDimensionPixelSize(R.dimen.user_image_large);
			DiscoViewUtils.setImageFresco(profileImage,
					sessionManager.getUserDetails().get().getPictureUrl(), profileWidth, profileWidth);
		} else {
			profileImage.setVisibility(View.GONE);
			profileImage.setImageURI(Uri.EMPTY);
		}

		HorizontalDividerItemDecoration.Builder decorationBuilder = new HorizontalDividerItemDecoration.Builder(this)
				.colorResId(R.color.event_divider);
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration(decorationBuilder));

		transactionAdapter = new TransactionAdapter(this);

		recyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(transactionAdapter);

		// A swipe reruns the same load, and both outcomes turn off the refresh spinner as well as
		// hiding the progress container.
		swipeRefreshLayout.setOnRefreshListener(() -> loadLoyalty());

		loadLoyalty();
	}

	public void loadLoyalty() {
		progressContainer.setVisibility(View.VISIBLE);
		// The request goes through bindToLifecycle() from the base activity before the io and
		// main-thread schedulers are applied, so results arrive on the main thread where views are
		// touched.
		sessionManager.api.getMyLoyalty()
				.compose(bindToLifecycle())
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.subscribers.DisposableSubscriber<LoyaltyResponse>() {
					@Override public void onComplete() {
					}

					@Override public void onError(Throwable e) {
						progressContainer.setVisibility(View.GONE);
						swipeRefreshLayout.setRefreshing(false);
						// Showing the error is left to the base activity's handleError.
						LoyaltyActivity.this.handleError(e);
					}

					@Override public void onNext(LoyaltyResponse loyaltyResponse) {
						progressContainer.setVisibility(View.GONE);
						swipeRefreshLayout.setRefreshing(false);
						// The stored rank is replaced only when the new rank has more points, so
						// it never moves down here. Nothing is stored when getUserDetails().isEmpty() is
						// true or no rank is stored yet.
						if (!sessionManager.getUserDetails().isEmpty()) {
							if (sessionManager.getUserDetails().get().getCurrentRank() != null) {
								UserDetails userDetails = sessionManager.getUserDetails().get();
								Rank prevRank = sessionManager.getUserDetails().get().getCurrentRank();

								if (loyaltyResponse.getCurrentRank().getPoints() > prevRank.getPoints()) {
									userDetails.setCurrentRank(loyaltyResponse.getCurrentRank());
									sessionManager.setUserDetails(userDetails);
								}
							}
						}
						// The screen is filled from the response whether or not the stored rank
						// changed.
						showLoyalty(loyaltyResponse);
					}
				});
	}

	@OnClick(R.id.earn_more_btn) public void earnMoreClicked() {
		// Opens the link from the earn_more_link string resource in a custom tab. The click is
		// wired up by the view binding.
		LinkUtils.openCustomTab(this, getString(R.string.earn_more_link));
	}

	public final void showLoyalty(LoyaltyResponse response) {
		Rank nextRank = response.getNextRank();
		Rank currentRank = response.getCurrentRank();

		transactionAdapter.setTransactions(response.getTransactions());

		// Points still needed is the next rank's threshold minus the user's points. With a next
		// rank at 500 and 250 points, the text shows 250.
		nextRankText.setText(getString(R.string.next_rank_x_points, nextRank.getName(), String.valueOf(nextRank.getPoints() - response.getPoints())));
		rankText.setText(currentRank.getName());
		pointsText.setText(String.valueOf(response.getPoints()));

		// Progress is the share of the span between the current and next rank thresholds that the
		// user has already covered, computed in float. With thresholds 100 and 500 and 250 points,
		// 150 / 400 = 0.375, which is drawn as 37.5.
		float rangeSize = nextRank.getPoints() - currentRank.getPoints();
		float ownerPoints = response.getPoints() - currentRank.getPoints();
		float percent = ownerPoints / rangeSize;

		rankProgress.setProgressWithAnimation(percent * 100);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
		// rank colors must be color strings such as "#RRGGBB".
		rankProgress.setBackgroundColor(Color.parseColor(currentRank.getColor()));
		rankProgress.setProgressBarColor(Color.parseColor(nextRank.getColor()));
	}

	/**
	 * Supplies the rows for the transaction list, using a single row type inflated from
	 * row_transaction.
	 */
	public class TransactionAdapter extends RecyclerView.Adapter {
		public ArrayList<Transaction> transactions = new ArrayList<>();
		public LayoutInflater inflater;

		public TransactionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Keeps the caller's list itself rather than a copy, and redraws every row.
		 */
		public void setTransactions(ArrayList<Transaction> transactions) {
			this.transactions = transactions;
			notifyDataSetChanged();
		}

		@Override public int getItemCount() {
			return transactions.size();
		}

		/**
		 * With only one row type, the int argument is not used.
		 */
		@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			return createTransactionVH(parent);
		}

		@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindTransactionVH((TransactionVH) holder, position);
		}

		public void bindTransactionVH(TransactionVH vh, int position) {

			Transaction ticket = transactions.get(position);

			vh.pointsText.setText(ticket.getAmount());
			vh.descriptionText.setText(ticket.getDescription());
			// A null date sets the text to null, so a recycled row does not keep the previous
			// transaction's date.
			if (ticket.getDate() != null) {
				// The pattern gives an abbreviated standalone month name, the day and a four-digit
				// year in the device's default locale. A new formatter is created on every bind.
				String dateText = new SimpleDateFormat("LLL d, yyyy", Locale.getDefault()).format(ticket.getDate());
				vh.dateText.setText(dateText);
			} else {
				vh.dateText.setText(null);
			}
		}

		public TransactionVH createTransactionVH(ViewGroup parent) {
			return new TransactionVH(inflater.inflate(
					R.layout.row_transaction, parent, false));
		}

		/**
		 * Binding in the constructor fills the three text fields once per holder, so
		 * onBindViewHolder only has to set text.
		 */
		public final class TransactionVH extends RecyclerView.ViewHolder {
			@BindView(R.id.points_tv) public TextView pointsText;
			@BindView(R.id.description_tv) public TextView descriptionText;
			@BindView(R.id.date_tv) public TextView dateText;

			public TransactionVH(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}
	}
}
