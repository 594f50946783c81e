/*
 * Pairs a country spinner with a national-number field and reports the combined number in E.164
 * form through PhoneInputListener. create attaches a text watcher and a spinner selection
 * listener, and both call notifyChanged. The region field is shared state: a spinner selection
 * writes it, setPhoneNumber updates it from a parsed number, setCountries selects it again once
 * the list arrives, and parsing reads it as the default country. A number set before the countries
 * arrive therefore gets its country selected later.
 */
package me.torsatia.android.ui.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.torsatia.R;
import me.torsatia.lib.api.CountryData;

/**
 * A phone number with its country: a country spinner (from the config's countries) and the
 * national number. The number is given out in international form, e.g. "+12125550100".
 */
public class PhoneNumberWidget {
    public final Spinner countrySpinner;
    public final EditText numberText;
    public final PhoneInputListener listener;
    /**
     * libphonenumber's shared instance, used for every parse and format here.
     */
    public final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    /**
     * Empty until setCountries runs; spinner position i maps to countries.get(i).
     */
    public List<CountryData> countries = new ArrayList<>();
    /** The region of the last number set, kept until the countries arrive. */
    public String region = Locale.getDefault().getCountry();

    /**
     * The constructor only finds the views; create attaches the listeners, so use create to get
     * change reports.
     */
    public PhoneNumberWidget(View view, PhoneInputListener listener) {
        this.countrySpinner = view.findViewById(R.id.phone_country_spinner);
        this.numberText = view.findViewById(R.id.phone_number_et);
        this.listener = listener;
    }

    public static PhoneNumberWidget create(View view, PhoneInputListener listener) {
        final PhoneNumberWidget widget = new PhoneNumberWidget(view, listener);
        widget.numberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                widget.notifyChanged();
            }
        });
        widget.countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes countries, which stays in step because setCountries builds
                // the adapter from that same list.
                widget.region = widget.countries.get(position).getCode();
                widget.notifyChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return widget;
    }

    /**
     * Package-private; the watchers that create attaches are its callers.
     */
    void notifyChanged() {
        if (listener != null) {
            listener.onPhoneChanged(getPhoneNumber());
        }
    }

    public void setCountries(List<CountryData> countries) {
        // A null list is treated as empty and leaves the spinner with no entries.
        this.countries = countries != null ? countries : new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (CountryData country : this.countries) {
            names.add(country.getNameWithDialingCode());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(countrySpinner.getContext(),
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);
        // Selects the remembered region once the list exists; if no code matches, nothing is
        // selected here.
        selectRegion(region);
    }

    private void selectRegion(String regionCode) {
        for (int i = 0; i < countries.size(); i++) {
            // The match ignores case, so "us" matches a code stored as "US"; entries without a
            // code are skipped.
            if (countries.get(i).getCode() != null && countries.get(i).getCode().equalsIgnoreCase(regionCode)) {
                countrySpinner.setSelection(i);
                return;
            }
        }
    }

    /** The number in international form, or "" when none is typed. */
    public String getPhoneNumber() {
        String national = numberText.getText().toString().trim();
        if (national.isEmpty()) {
            return "";
        }
        // For example, region US and typed "212 555 0100" give "+12125550100".
        return normalize(national);
    }

    /**
     * A number as getPhoneNumber gives it: international form, read in the chosen country unless it
     * has its own "+" code. A number that does not parse is kept as typed.
     */
    public String normalize(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        try {
            // Upper-cased with a fixed locale, so the result does not depend on the device's
            // language rules.
            Phonenumber.PhoneNumber number = phoneUtil.parse(phone, region.toUpperCase(Locale.US));
            return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            // Input that does not parse comes back only trimmed, not in international form.
            return phone.trim();
        }
    }

    /** Shows a number: its country in the spinner and the national part in the text field. */
    public void setPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            numberText.setText("");
            return;
        }
        try {
            // A national number is read in the country already chosen; a number with its own "+"
            // code keeps that code.
            Phonenumber.PhoneNumber number = phoneUtil.parse(phone, region.toUpperCase(Locale.US));
            String numberRegion = phoneUtil.getRegionCodeForNumber(number);
            // Only a real country moves the spinner; the non-geographic code "001" and the unknown
            // "ZZ" leave the region as it was.
            if (numberRegion != null && !PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(numberRegion)
                    && !"ZZ".equals(numberRegion)) {
                region = numberRegion;
                selectRegion(region);
            }
            // Shows the digits without the country code: "+12125550100" shows "2125550100".
            numberText.setText(phoneUtil.getNationalSignificantNumber(number));
        } catch (NumberParseException e) {
            // A number that does not parse is shown exactly as given, and the region is left
            // unchanged.
            numberText.setText(phone);
        }
    }
}
