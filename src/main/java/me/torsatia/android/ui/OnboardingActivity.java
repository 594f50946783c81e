/*
 * Runs onboarding as a chain of child screens: the city screen always comes first, and a friends
 * screen follows only when needed. onCreate starts a friends lookup for logged-in users and then
 * launches the city screen with request code 101 without waiting for that lookup. onActivityResult
 * reads hasFriends, which the lookup's callback may have set in the meantime, to choose between
 * launching the friends screen (code 102) and finishing. RESULT_OK is forwarded to the caller only
 * from the city step.
 */
package me.torsatia.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.AppActivity;

import me.torsatia.android.TorsatiaApplication;
import me.torsatia.lib.api.Friend;

public class OnboardingActivity extends AppActivity {
    @Inject public AppRepository userSession;

    // Also set for signed-out users, so the friends step is skipped
    public boolean hasFriends = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TorsatiaApplication application = (TorsatiaApplication) getApplication();
        AppComponent component = ((AppComponent) application.getAppComponent());

        // Both fields are filled from the same provider, so the base class's repository and
        // userSession come from one source.
        repository = component.repositoryProvider.get();
        userSession = component.repositoryProvider.get();

        if (!userSession.isLoggedIn()) {
            hasFriends = true;
        } else {
            userSession.api.getMyFriends()
                    .compose(bindToLifecycle())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber<ArrayList<Friend>>() {

                        // A failed lookup is only recorded, and hasFriends stays false, so the
                        // friends step is still offered.
                        @Override
                        public void onError(Throwable t) {
                            FirebaseCrashlytics
                                    .getInstance()
                                    .recordException(t);
                        }

                        @Override
                        public void onNext(ArrayList<Friend> value) {
                            // An empty list leaves hasFriends false. For example, zero friends
                            // means the friends screen opens after the city step.
                            if (value.size() > 0) {
                                hasFriends = true;
                            }
                        }

                        @Override
                        public void onComplete() {}
                    });
        }

        // Starts right away rather than after the lookup, so hasFriends reflects only what the
        // lookup had emitted before the city screen returned.
        Intent intent = new Intent(this, OnboardingCityActivity.class);
        startActivityForResult(intent, 101);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // A cancelled city step sets no result, but the flow still moves on to friends
                    // or finishes.
                    setResult(RESULT_OK);
                }

                if (!hasFriends) {
                    Intent intent = new Intent(this, OnboardingFriendsActivity.class);
                    startActivityForResult(intent, 102);
                } else {
                    finish();
                }
                break;
            // Whatever the friends screen returns, onboarding ends here without changing the
            // result.
            case 102:
                finish();
                break;
        }
    }
}
