/*
 * Shows a contact's name, email and phone, formatting the phone number in national style for the
 * device's country. It falls back to the raw text when the number cannot be parsed. Clicks
 * registered on this view are routed to its inner main layout.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import com.google.i18n.phonenumbers.NumberParseException;

import java.util.Locale;

import me.torsatia.R;

public class ContactInfoView extends LinearLayout {

    @BindView(R.id.name_tv)
    public TextView nameText;
    @BindView(R.id.email_tv)
    public TextView emailText;
    @BindView(R.id.phone_tv)
    public TextView phoneText;
    @BindView(R.id.main_layout)
    public RelativeLayout mainLayout;

    public ContactInfoView(Context context) {
        super(context, null, 0);

        inflate(getContext(), R.layout.view_contact_info, this);
        ButterKnife.bind(this);
    }

    public void setContactInfo(String name, String email, String phone) {
        nameText.setText(name);
        emailText.setText(email);
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // The device locale's country code is the default region, so numbers without an
        // international prefix are read as local to that country.
        String countryCode = Locale.getDefault().getCountry();
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phone, countryCode);
            phoneText.setText(phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
        } catch (NumberParseException e) {
            phoneText.setText(phone);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mainLayout.setOnClickListener(listener);
    }
}
