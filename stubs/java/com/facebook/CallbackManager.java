// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): holds the log-in callback
// that LoginManager answers.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public FacebookCallback<?> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** The stand-in log-in answers without an activity result, so nothing is taken here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
