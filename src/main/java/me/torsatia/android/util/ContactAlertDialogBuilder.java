/*
 * Shows a contact dialog with text, call and email buttons, each wired to one instance of this
 * class. build fills that instance with the contact targets, which come from AppConfig or, when it
 * is null, from string resources. It then inflates the layout, attaches icons and click listeners,
 * and shows the dialog. Each action cancels the dialog and clears the stored reference. It then
 * starts an Intent through the stored context. The action methods rely on the fields set in build,
 * so build must run first.
 */
package me.torsatia.android.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import me.torsatia.R;
import me.torsatia.lib.api.AppConfig;

public class ContactAlertDialogBuilder {
    public static final String TAG = "ContactAlertDialog";
    public Context mContext;
    public AlertDialog mAlertDialog;
    public String email;
    public String phoneNumber;
    public String smsNumber;
    public String mEmailSubject;
    public String mSmsTextSubject;

    public static void setDrawableOnView(Resources res, int resId, TextView textView) {
        Drawable drawable = res.getDrawable(resId);
        if (drawable != null) {
            float dimension = res.getDimension(R.dimen.twentyfour_dp);
            Rect boundRect = new Rect();
            // setCompoundDrawables draws with the bounds set here, not the drawable's intrinsic
            // size, so every icon is drawn as a 24dp square.
            boundRect.set(0, 0, (int) dimension, (int) dimension);
            drawable.setBounds(boundRect);
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public static AlertDialog build(Context context, String emailSubject, String smsTextSubject, AppConfig appConfig) {
        Resources res = context.getResources();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ContactAlertDialogBuilder contactAlertDialogBuilder = new ContactAlertDialogBuilder();
        contactAlertDialogBuilder.mContext = context;
        contactAlertDialogBuilder.mEmailSubject = emailSubject;
        contactAlertDialogBuilder.mSmsTextSubject = smsTextSubject;
        // With no AppConfig, both phone and SMS fall back to the same support number resource.
        contactAlertDialogBuilder.phoneNumber = (appConfig != null) ? appConfig.getPhone() : context.getResources().getString(R.string.torsatia_support_number);
        contactAlertDialogBuilder.smsNumber = (appConfig != null) ? appConfig.getSms() : context.getResources().getString(R.string.torsatia_support_number);
        contactAlertDialogBuilder.email = (appConfig != null) ? appConfig.getEmail() : context.getResources().getString(R.string.torsatia_support_email);

        // There is no parent at inflate time because the dialog supplies one through setView.
        View dialogView = layoutInflater
                .inflate(R.layout.widget_concierge_dialog, null, false);
        TextView textUsButton = dialogView.findViewById(R.id.text_us_button);
        setDrawableOnView(res, R.drawable.ic_textsms_white_24dp, textUsButton);
        // The listeners capture the instance, so the instance stays alive as long as the dialog's
        // buttons do.
        textUsButton.setOnClickListener(v -> contactAlertDialogBuilder.startTextMessage());
        TextView callUsButton = dialogView.findViewById(R.id.call_us_button);
        setDrawableOnView(res, R.drawable.ic_call_white_24dp, callUsButton);
        callUsButton.setOnClickListener(v -> contactAlertDialogBuilder.startCall());
        TextView emailUsButton = dialogView.findViewById(R.id.email_us_button);
        setDrawableOnView(res, R.drawable.ic_message_white_24dp, emailUsButton);
        emailUsButton.setOnClickListener(v -> contactAlertDialogBuilder.emailUs());

        // Construct the alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        String title = res.getString(R.string.contact_us_title);
        dialogBuilder.setTitle(title);
        dialogBuilder.setView(dialogView);
        // show() creates and displays the dialog. The result is stored so that an action can
        // cancel it before leaving.
        contactAlertDialogBuilder.mAlertDialog = dialogBuilder.show();
        return contactAlertDialogBuilder.mAlertDialog;
    }


    public void emailUs() {
        Log.d(TAG, "Sending email request intent");
        // Cancelling and clearing the reference makes a repeated call skip the cancel.
        if (mAlertDialog != null) {
            mAlertDialog.cancel();
            mAlertDialog = null;
        }
        String[] emails = {email};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps, and the
        // recipient goes through EXTRA_EMAIL instead of the URI.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
        if (mEmailSubject != null) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, mEmailSubject);
        }
        // If no app can handle the intent, nothing happens. The call and SMS actions instead catch
        // ActivityNotFoundException and log it.
        if (emailIntent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(emailIntent);
        }
    }

    public void startCall() {
        if (mAlertDialog != null) {
            mAlertDialog.cancel();
            mAlertDialog = null;
        }
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        final Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        try {
            mContext.startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No application found to handle call request", e);
        }
    }

    public void startTextMessage() {
        if (mAlertDialog != null) {
            mAlertDialog.cancel();
            mAlertDialog = null;
        }
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        // The smsto: URI carries the recipient, and the "sms_body" extra fills in the message
        // text.
        smsIntent.setData(Uri.parse("smsto:" + smsNumber));
        if (mSmsTextSubject != null) {
            smsIntent.putExtra("sms_body", mSmsTextSubject);
        }
        try {
            mContext.startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No application found to handle SMS request", e);
        }
    }
}
