// Stand-in for Google Pay (play-services-wallet, not served): billing. Only the members the app
// calls; Google Pay is never available here, so no payment sheet opens and nothing is paid.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {}

    /**
     * Hands the task's outcome to the activity's onActivityResult under requestCode: RESULT_OK
     * with the payment data, or RESULT_ERROR when the task failed (always, here).
     */
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, done -> {
            Intent data = new Intent();
            int resultCode = RESULT_ERROR;
            if (done.isSuccessful() && done.getResult() instanceof PaymentData) {
                ((PaymentData) done.getResult()).putIntoIntent(data);
                resultCode = Activity.RESULT_OK;
            } else if (done.getException() != null) {
                data.putExtra(EXTRA_STATUS_MESSAGE, done.getException().getMessage());
            }
            try {
                activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT).send(resultCode);
            } catch (PendingIntent.CanceledException e) {
                // The activity is gone: nobody waits for the result.
            }
        });
    }

    /** The failure's message, or null for a result that is not an error. */
    public static String getStatusFromIntent(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_STATUS_MESSAGE);
    }

    static final String EXTRA_STATUS_MESSAGE = "com.google.android.gms.wallet.EXTRA_STATUS_MESSAGE";
}
