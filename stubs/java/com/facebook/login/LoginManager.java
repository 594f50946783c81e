// Stand-in for Facebook login (a sign-in service, not rebuilt here): a log-in signs in the one
// stand-in account, whose token the stand-in API server maps to its Facebook user.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final String STAND_IN_TOKEN = "stand-in-facebook-token";
    public static final String STAND_IN_USER_ID = "100000000000005";
    private static final LoginManager INSTANCE = new LoginManager();
    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.callback = callback;
        this.callbackManager = callbackManager;
    }

    @SuppressWarnings("unchecked")
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        CallbackManager manager = callbackManager;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (manager != null && manager.callback != null) {
                ((FacebookCallback<LoginResult>) manager.callback)
                        .onSuccess(new LoginResult(new AccessToken(STAND_IN_TOKEN, STAND_IN_USER_ID)));
            }
        });
    }

    public void logOut() {
    }
}
