/*
 * Base screen for a checkout flow that subclasses fill in. onCreate binds the views, reads the
 * Event from the launching intent and sets up the toolbar. It then subscribes to the repository's
 * user details stream, delivered to onUserDetailsLoaded on the main thread, and calls the subclass
 * hooks to fill the content and actions containers before binding the header and disclaimer.
 * checkPhoneVerified either calls onPhoneVerified at once or launches the verify screen and
 * resumes in onActivityResult. Child screens started with startActivityForResultCode pass their OK
 * result back through this one.
 */
package me.torsatia.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.torsatia.android.data.ApiResponse;
import me.torsatia.android.ui.AppActivity;

import me.torsatia.R;
import me.torsatia.android.ui.views.ReceiptHeaderView;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.UserDetails;

import org.parceler.Parcels;

import me.torsatia.android.util.BundleUtils;

public abstract class AbsCheckoutActivity extends AppActivity {


    @BindView(R.id.the_toolbar)
    public Toolbar toolbar;

    @BindView(R.id.content_container)
    public LinearLayout contentContanier;

    @BindView(R.id.actions_container)
    public LinearLayout actionsContainer;

    @BindView(R.id.submit_disclaimer)
    public TextView submitDisclaimer;
    @BindView(R.id.submit_btn)
    public Button submitBtn;

    @BindView(R.id.receipt_header)
    public ReceiptHeaderView headerView;

    public Event event;


    public String getCheckoutTitle() {
        return getString(R.string.checkout);
    }

    public Button getSubmitButton() {
        return submitBtn;
    }

    public void setupDisclaimer() {
        // getDisclaimerText returns a string resource id, and the LinkMovementMethod makes links
        // in that text respond to taps.
        this.submitDisclaimer.setText(getDisclaimerText());
        this.submitDisclaimer.setMovementMethod(new LinkMovementMethod());
    }

    public abstract int getDisclaimerText();

    public abstract void setupActionsContainer(LinearLayout parent);

    public abstract void setupContentContainer(LinearLayout parent);

    public abstract void onUserDetailsLoaded(ApiResponse<UserDetails> apiResponse);

    public void onPhoneVerified() {
    }

    public void checkPhoneVerified(UserDetails userDetails) {
        if (!userDetails.getIsPhoneVerified()) {
            // For an unverified user, onPhoneVerified runs only later from onActivityResult, after
            // the verify screen reports success.
            startActivityForResult(PhoneVerifyActivity.newIntent(this, event), REQUEST_CODE_PHONE_VERIFY);
        } else {
            onPhoneVerified();
        }
    }


    protected static final int REQUEST_CODE_PHONE_VERIFY = 300;
    protected static final int REQUEST_CODE_CHILD = 400;

    public void startActivityForResultCode(Intent intent) {
        startActivityForResult(intent, REQUEST_CODE_CHILD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PHONE_VERIFY:
                // The verify screen's OK alone is not enough: the cached user details must be
                // present and marked verified, otherwise nothing happens and the user stays on
                // checkout.
                if (resultCode == Activity.RESULT_OK) {
                    ApiResponse<UserDetails> apiResponse = repository.getUserDetails();
                    if (!apiResponse.isEmpty() && apiResponse.get().getIsPhoneVerified()) {
                        onPhoneVerified();
                    }
                }
                break;
            case REQUEST_CODE_CHILD:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data);
                }
                // Finishes whether or not the child succeeded, so cancelling a child also closes
                // checkout, while only an OK result forwards the child's data to this activity's
                // caller.
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abs_checkout);
        ButterKnife.bind(this);
        Intent i = getIntent();
        if (i != null) {
            // event stays null without an intent, and that null then reaches headerView.bindEvent
            // and the subclass hooks.
            event = (Event) BundleUtils.getParcelExtra(Event.class, getIntent());
        }
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(getCheckoutTitle());
        }
        // bindToLifecycle ties the subscription to this activity's lifecycle, so user detail
        // updates stop once that lifecycle ends.
        repository.observeUserDetails()
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ApiResponse<UserDetails>>() {
                    @Override
                    public void onNext(ApiResponse<UserDetails> userDetailsApiResponse) {
                        onUserDetailsLoaded(userDetailsApiResponse);
                    }

                    // A stream error ends the subscription without a call to the subclass, which
                    // then hears of no further user details.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // The subclass hooks run only after view binding and reading the event, so they can use
        // both the container views and event.
        setupContentContainer(contentContanier);
        setupActionsContainer(actionsContainer);
        headerView.bindEvent(event, null);
        setupDisclaimer();
    }

    public void putEventResult(Event event) {
        Intent data = new Intent();
        data.putExtra(Event.class.getCanonicalName(), Parcels.wrap(event));
        // The result is stored but the activity is not finished here; it reaches the caller only
        // once something finishes this activity.
        setResult(Activity.RESULT_OK, data);
    }


}
