/*
 * Offers contact channels (chat, email, call, text and FAQ), each logging an analytics event
 * before launching the matching app. onCreate takes the subjects from the intent built by
 * createIntent. It reads the phone number, SMS number and email from the repository's app config,
 * falling back to string resources when no config is loaded. The chat button shows only when the
 * config enables live chat. Launching chat, email, a call or a text finishes this screen; opening
 * the FAQ does not.
 */
package me.torsatia.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.smooch.ui.ConversationActivity;

import javax.inject.Inject;

import me.torsatia.android.di.AppComponent;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.ui.BaseActivity;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.android.util.LinkUtils;
import me.torsatia.lib.api.AppConfig;

public class ContactUsActivity extends BaseActivity {
  private static final String EXTRA_EMAIL_SUBJECT = "extra_email_subject";

  private static final String EXTRA_TEXT_SUBJECT = "extra_text_subject";

  @BindView(R.id.chat_us_button)
  public LinearLayout chatUsButton;

  public String emailSubject;

  public String textSubject;

  @Inject
  public FirebaseAnalytics analytics;

  public String phone;

  public String sms;

  public String email;

  @Inject
  public AppRepository config;

  /**
   * Either subject may be null; a null subject is left out of the outgoing intents.
   */
  public static final Intent createIntent(Context context, String emailSubject, String textSubject) {
    Intent intent = new Intent(context, ContactUsActivity.class);
    intent.putExtra(EXTRA_EMAIL_SUBJECT, emailSubject);
    intent.putExtra(EXTRA_TEXT_SUBJECT, textSubject);
    return intent;
  }

  @OnClick(R.id.chat_us_button)
  public void chatUs() {
    analytics.logEvent("contact_us_chat_clicked", null);
    ConversationActivity.show(this);
    finish();
  }

  @OnClick(R.id.email_us_button)
  public void emailUs() {
    analytics.logEvent("contact_us_email_clicked", null);
    String[] addresses = { email };
    // SENDTO with a bare mailto: URI limits the handlers to email apps, and the address is passed
    // in EXTRA_EMAIL. If no app resolves the intent, nothing happens and the screen stays open.
    Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_EMAIL, addresses);
    if (emailSubject != null) {
      mailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
    }
    if (mailIntent.resolveActivity(getPackageManager()) != null) {
      startActivity(mailIntent);
      finish();
    }
  }

  @OnClick(R.id.faq_us_button)
  public void faqClicked() {
    analytics.logEvent("contact_us_faq_clicked", null);
    LinkUtils.openCustomTab(this, getString(R.string.faq_url));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The @Inject fields are filled here by hand from the app component's providers; repository
    // and config both come from repositoryProvider.
    AppComponent appComponent = (AppComponent) ((TorsatiaApplication) getApplication()).getAppComponent();
    repository = appComponent.repositoryProvider.get();
    config = appComponent.repositoryProvider.get();
    analytics = appComponent.analyticsProvider.get();

    setContentView(R.layout.activity_contact_us);

    setBackButtonEnabled(false);
    analytics.logEvent("contact_us_shown", null);

    ButterKnife.bind(this);

    AppConfig localConfig = config.discoData.appConfig;
    emailSubject = getIntent().getStringExtra(EXTRA_EMAIL_SUBJECT);
    textSubject = getIntent().getStringExtra(EXTRA_TEXT_SUBJECT);
    // Without a loaded config, phone and SMS fall back to the same support number resource.
    phone = localConfig != null? localConfig.getPhone() : getResources().getString(R.string.torsatia_support_number);
    sms = localConfig != null? localConfig.getSms() : getResources().getString(R.string.torsatia_support_number);
    email = localConfig != null? localConfig.getEmail() : getResources().getString(R.string.torsatia_support_email);

    // A missing config also hides chat, and the chat-shown event is logged only when the button
    // stays visible.
    if (localConfig == null || !localConfig.getFeatures().getAppEnableLiveChat()) {
      chatUsButton.setVisibility(View.GONE);
    } else {
      analytics.logEvent("contact_us_chat_shown", null);
    }
  }

  @OnClick(R.id.call_button)
  public void startCall() {
    analytics.logEvent("contact_us_call_clicked", null);
    Intent callIntent = new Intent(Intent.ACTION_DIAL);
    // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
    callIntent.setData(Uri.parse("tel:" + phone));
    try {
      startActivity(callIntent);
      finish();
    } catch (ActivityNotFoundException ex) {
      FirebaseCrashlytics.getInstance().recordException(ex);
    }
  }

  @OnClick(R.id.text_button)
  public void startTextMessage() {
    analytics.logEvent("contact_us_text_clicked", null);
    Intent textIntent = new Intent(Intent.ACTION_SENDTO);
    textIntent.setData(Uri.parse("smsto:" + sms));
    if (textSubject != null) {
      // "sms_body" is the extra that messaging apps read as the prefilled message text.
      textIntent.putExtra("sms_body", textSubject);
    }

    try {
      startActivity(textIntent);
      finish();
    } catch (ActivityNotFoundException ex) {
      FirebaseCrashlytics.getInstance().recordException(ex);
    }
  }
}
