/*
 * Shows the account and settings screen: either the signed-in block or a sign-in prompt, plus a
 * notification switch, a version label, a friends badge and rows that open other screens. onAttach
 * requires the host activity to implement Listener for logout. onCreate fetches the repository and
 * analytics from the application's component, and onCreateView and the click handlers then rely on
 * them. onCreateView binds the views, fills the static parts and subscribes to user details; each
 * emission redraws the account block through showUser, refreshes the session when a user is
 * present and updates the badge. refresh() redraws the same parts from the stored user details.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import javax.inject.Inject;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.BaseFragment;
import me.torsatia.android.ui.NotificationsCheckedListener;
import me.torsatia.android.ui.TitledScreen;
import me.torsatia.android.ui.UserDataObserver;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.lib.api.UserDetails;

public class SettingsFragment extends BaseFragment implements TitledScreen {

  @BindView(R.id.account_title_tv) public TextView titleText;
  @BindView(R.id.account_subtitle_tv) public TextView subtitleText;
  @BindView(R.id.profile_image) public SimpleDraweeView profileImage;
  @BindView(R.id.rank_progress) public CircularProgressBar rankProgress;
  @BindView(R.id.details_btn) public TextView detailsText;
  @BindView(R.id.notifications_icon) public ImageView notificationsIcon;
  @BindView(R.id.notif_enabled_switch) public SwitchCompat notifEnabled;
  @BindView(R.id.login_container) public View loginContainer;
  @BindView(R.id.logged_in_container) public View loggedInContainer;
  @BindView(R.id.sign_in_button) public Button loginButton;
  @BindView(R.id.settings_logout_button) public View logoutButton;
  @BindView(R.id.logout_divider) public View logoutDivider;
  @BindView(R.id.version_tv) public TextView versionText;
  @BindView(R.id.edit_profile_container) public View editProfileContainer;
  @BindView(R.id.friends_badge_container) public View friendsBadgeContainer;
  @BindView(R.id.friends_badge_text) public TextView friendsBadgeText;

  public ProgressDialog progressDialog;
  /**
   * Last result passed to showUser; it is empty when nobody is signed in.
   */
  public ApiResponse<UserDetails> userResult;
  /**
   * Host activity, cast in onAttach and cleared in onDetach, so the logout click checks it for
   * null.
   */
  public Listener listener;
  public Unbinder unbinder;
  @Inject public AppRepository sessionManager;
  @Inject public FirebaseAnalytics analytics;

  @OnClick(R.id.edit_profile_container) public void editProfile() {
    startActivity(MyProfileActivity.newIntent(getActivity()));
  }

  @OnClick(R.id.favorite_places) public void favorites() {
    analytics.logEvent("settings_favorites_clicked", null);
    startActivity(FavoritesActivity.createIntent(getActivity()));
  }

  @OnClick(R.id.friends_list_layout) public void friends() {
    analytics.logEvent("settings_friends_clicked", null);
    startActivity(FriendsActivity.createIntent(getActivity()));
  }

  public void openLoyalty() {
    startActivity(new Intent(getActivity(), LoyaltyActivity.class));
  }

  @OnClick(R.id.contact_concierge_layout) public void contactConcierge() {
    startActivity(new Intent(getActivity(), ContactUsActivity.class));
  }

  @OnClick(2131296967) public void goToPromotions() {
    startActivity(new Intent(getActivity(), PromotionsActivity.class));
  }

  @OnClick(R.id.like_us_facebook_button) public void likeUsFacebook() {
    // Prefers the installed app's own page scheme when that package exists and is enabled. A
    // disabled app, an intent nothing can resolve, or a missing package (NameNotFoundException)
    // all fall back to opening the web page.
    final String PACKAGE_NAME = "com.facebook.katana";
    final String FACEBOOK_ID = "YOUR_FACEBOOK_PAGE_ID";
    final Uri APP_URI = Uri.parse("https://www.facebook.com/examplepage");
    PackageManager packageManager = getActivity().getPackageManager();

    try {
      Uri fbUri;
      ApplicationInfo appInfo = packageManager.getApplicationInfo(PACKAGE_NAME, 0);
      if(appInfo.enabled) {
        fbUri = Uri.parse("fb://page/" + FACEBOOK_ID);
      } else {
        fbUri = APP_URI;
      }
      Intent fbIntent = new Intent(Intent.ACTION_VIEW, fbUri);

      if(fbIntent.resolveActivity(packageManager) == null) {
        fbIntent = new Intent(Intent.ACTION_VIEW, APP_URI);
      }
      startActivity(fbIntent);
    } catch (PackageManager.NameNotFoundException e) {
      // Facebook app not installed: open the page in the browser
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
      startActivity(browserIntent);
    }
  }

  /**
   * Static entry to updateFriendsBadge, called from the user-details subscription.
   */
  public static void refreshBadge(SettingsFragment fragment) {
    fragment.updateFriendsBadge();
  }

  public final void updateFriendsBadge() {
    // With the badge feature off, the container's visibility is left as it was. With it on, a
    // count of 3 shows '3', and a count of 0 or below hides the badge.
    if(sessionManager.isFriendsBadgeEnabled()) {
      if (sessionManager.getFriendsBadgeCount() > 0) {
        friendsBadgeContainer.setVisibility(View.VISIBLE);
        friendsBadgeText.setText(String.valueOf(sessionManager.getFriendsBadgeCount()));
      } else {
        friendsBadgeContainer.setVisibility(View.GONE);
      }
    }
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      // A host that does not implement Listener fails attach with a ClassCastException naming the
      // activity.
      listener = (Listener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(String.format(Locale.US, "%s must implement %s.Listener", activity.toString(), "SettingsFragment"));
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Injections
    AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getActivity().getApplication()).getAppComponent();

    // Filled here so onCreateView can read notification settings and config from the repository.
    this.sessionManager = appComponent.repositoryProvider.get();
    this.analytics = appComponent.analyticsProvider.get();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_settings, container, false);
    // Kept so onDestroyView can release the bound views.
    unbinder = ButterKnife.bind(this, view);

    PackageInfo packageInfo;
    try {
      packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
      // For versionName 2.1 and versionCode 40 this reads 'Sample Android 2.1(40)'; if the package
      // lookup fails, the label keeps its layout text.
      versionText.setText("Sample Android " + packageInfo.versionName + "(" + packageInfo.versionCode + ")");
    } catch (PackageManager.NameNotFoundException e) {
      //NOP
    }

    // Notifications
    boolean notificationsEnabled = sessionManager.areNotificationsEnabled();
    // The switch state is set before its listener is attached, so restoring the saved value does
    // not fire NotificationsCheckedListener.
    notifEnabled.setChecked(notificationsEnabled);
    updateNotificationIcon(notificationsEnabled);
    notifEnabled.setOnCheckedChangeListener(new NotificationsCheckedListener(this));
    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startSignIn();
      }
    });


    RelativeLayout paymentMethodsLayout = view.findViewById(R.id.payment_methods_layout);
    RelativeLayout feedbackLayout = view.findViewById(R.id.feedback_layout);
    RelativeLayout accountLayout = view.findViewById(R.id.account_layout);
    TextView termsTextView = view.findViewById(R.id.terms_tv);
    termsTextView.setMovementMethod(new LinkMovementMethod());

    // With gamification on, the account row opens the loyalty screen. Otherwise the details label
    // becomes an edit prompt, the separate edit-profile row is hidden and the account row opens
    // the profile editor instead.
    if (sessionManager.getConfig().getFeatures().enableGamification()) {
      accountLayout.setOnClickListener(v -> openLoyalty());
    } else {
      detailsText.setText(getString(R.string.edit_profile));
      editProfileContainer.setVisibility(View.GONE);
      accountLayout.setOnClickListener(v -> editProfile());
    }
    paymentMethodsLayout.setOnClickListener(v ->
      startActivity(PaymentMethodsActivity.newIntent(getActivity())));
    feedbackLayout.setOnClickListener(v ->
      startActivity(new Intent(getActivity(), FeedbackActivity.class)));
    logoutButton.setOnClickListener(v -> {
      if (listener != null) {
        listener.onLogout();
      }
    });

    // The subscription lasts as long as the fragment's lifecycle binding allows, reading on an IO
    // thread and drawing on the main thread; errors and completion are only logged.
    sessionManager.observeUserDetails()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<UserDetails>>() {
              @Override public void onComplete() {
                Log.d("SettingsFragment", "Completed");
              }

              @Override public void onError(Throwable e) {
                Log.d("SettingsFragment", "Error");
              }

              @Override public void onNext(ApiResponse<UserDetails> response) {
                showUser(response);
                // A signed-in user triggers a session refresh whose result goes to
                // UserDataObserver, while a signed-out result skips it. The badge is refreshed
                // either way.
                if (!response.isEmpty()) {
                  sessionManager.refreshSession()
                          .compose(bindToLifecycle())
                          .subscribeOn(Schedulers.io())
                          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                          .subscribe(new UserDataObserver(SettingsFragment.this));
                }
                refreshBadge(SettingsFragment.this);
              }
            });

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clears the @BindView fields, so any code touching views after this point would find them
    // null.
    unbinder.unbind();
  }

  @Override public void onDetach() {
    super.onDetach();

    listener = null;
  }

  @Override public void onStop() {
    super.onStop();

    // Cancels a dialog still showing when the fragment stops and drops the reference, so the same
    // dialog is not reused.
    if (progressDialog != null) {
      progressDialog.cancel();
      progressDialog = null;
    }
  }

  @Override public void setPageTitle(BaseFragment.PageTitle title) {
  }

  @Override public BaseFragment.PageTitle getPageTitle(Context context) {
    return BaseFragment.PageTitle.of(context.getString(R.string.settings_title));
  }

  @Override public void refresh() {
    // Redraws from the repository's stored user details rather than waiting for the next emission.
    showUser(sessionManager.getUserDetails());
    updateFriendsBadge();
  }

  /**
   * Picks the bell or the crossed-out bell to match the switch state.
   */
  public final void updateNotificationIcon(boolean notifEnabled) {
    notificationsIcon.setImageResource(notifEnabled ?
      R.drawable.ic_notifications_white_36dp :
      R.drawable.ic_notifications_off_white_36dp);
  }

  public void showUser(ApiResponse<UserDetails> result) {
    this.userResult = result;

    // Signed out: only the sign-in block shows, and the logout button and its divider are hidden.
    if (userResult.isEmpty()) {
      loginContainer.setVisibility(View.VISIBLE);
      loggedInContainer.setVisibility(View.GONE);
      logoutButton.setVisibility(View.GONE);
      logoutDivider.setVisibility(View.GONE);
      loginContainer.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {

        }
      });

    } else {
      UserDetails userDetails = result.get();
      loginContainer.setVisibility(View.GONE);
      loggedInContainer.setVisibility(View.VISIBLE);
      logoutButton.setVisibility(View.VISIBLE);
      logoutDivider.setVisibility(View.VISIBLE);

      // Each optional view is null-checked before use. The title joins first and last name with a
      // space, so 'Ana' and 'Ruiz' give 'Ana Ruiz', and a null name part prints as 'null'.
      if (titleText != null) {
        final String title = String.format("%1$s %2$s", userDetails.getFirstName(), userDetails.getLastName());
        titleText.setText(title);
      }

      if (subtitleText != null) {
        subtitleText.setText(userDetails.getEmail());
      }

      if (profileImage != null) {
        // A non-empty picture URL loads into a square of the large user-image size. A null or
        // empty URL hides the image and clears it to an empty URI, so an earlier picture does not
        // linger.
        if (!TextUtils.isEmpty(userDetails.getPictureUrl())) {
          profileImage.setVisibility(View.VISIBLE);
          int imageSize = getResources().getDimensionPixelSize(R.dimen.user_image_large);
          DiscoViewUtils.setImageFresco(profileImage, userDetails.getPictureUrl(), imageSize, imageSize);
        } else {
          profileImage.setVisibility(View.GONE);
          profileImage.setImageURI(Uri.EMPTY);
        }
      }

      // The rank colour is applied only when the user has a rank and gamification is on;
      // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
      if ((userDetails.getCurrentRank() != null) && sessionManager.getConfig().getFeatures().enableGamification()) {
        rankProgress.setBackgroundColor(Color.parseColor(userDetails.getCurrentRank().getColor()));
      }
    }
  }

  /**
   * Implemented by the host activity; onLogout runs when the logout button is tapped while the
   * fragment is attached.
   */
  public interface Listener {
    void onLogout();
  }
}
