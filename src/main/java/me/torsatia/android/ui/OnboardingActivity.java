package me.torsatia.android.ui;

import android.content.Intent;
import android.os.Bundle;

import f.i.d.l.d_2;

import java.util.ArrayList;

import javax.inject.Inject;

import app.core.main.AppComponent;
import app.core.main.AppRepository;
import app.core.main.ui.BaseActivity2;

import me.torsatia.android.TorsatiaApplication;
import me.torsatia.lib.api.Friend;

/**
 * Runs onboarding as a chain of child screens. The city step comes first, then the friends step,
 * unless hasFriends is true when the city step returns.
 */
public class OnboardingActivity extends BaseActivity2 {
    @Inject public AppRepository userSession;

    // Also set for signed-out users, so the friends step is skipped
    public boolean hasFriends = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TorsatiaApplication application = (TorsatiaApplication) getApplication();
        AppComponent component = ((AppComponent) application.getAppComponent());

        appRepository = component.appRepositoryProvider.get();
        userSession = component.appRepositoryProvider.get();

        // Signed-out users never send the friends request. hasFriends is set here so the friends
        // step is skipped.
        if (!userSession.isLoggedIn()) {
            hasFriends = true;
        } else {
            userSession.api.getMyFriends()
                    .a(C())
                    .b(h.c.c0.b_2.b())
                    .a(h.c.s.c.a_2.a())
                    .a(new h.c.e0.a_2<ArrayList<Friend>>() {

                        @Override
                        public void a(Throwable t) {
                            d_2
                                    .a()
                                    .a(t);
                        }

                        @Override
                        public void a(ArrayList<Friend> value) {
                            // An empty list leaves hasFriends false, so the friends step will be
                            // shown.
                            if (value.size() > 0) {
                                hasFriends = true;
                            }
                        }

                        @Override
                        public void onComplete() {}
                    });
        }

        // The city step starts at once and does not wait for the friends request.
        Intent intent = new Intent(this, OnboardingCityActivity.class);
        startActivityForResult(intent, 101);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                // Only RESULT_OK is passed on to the caller. Any other result leaves this
                // activity's result unset.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }

                if (!hasFriends) {
                    Intent intent = new Intent(this, OnboardingFriendsActivity.class);
                    startActivityForResult(intent, 102);
                } else {
                    finish();
                }
                break;
            // Request code 102 is the friends step. Onboarding ends here whatever it returns.
            case 102:
                finish();
                break;
        }
    }
}
