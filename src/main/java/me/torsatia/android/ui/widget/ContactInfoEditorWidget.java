package me.torsatia.android.ui.widget;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import me.torsatia.R;
import me.torsatia.lib.api.UserDetails;

/**
 * Edits a user's name, email and phone. The host fills the views and the shown user; the widget
 * reports what differs from that user.
 */
public class ContactInfoEditorWidget {
    public final View rootView;
    public final OnChangeListener changeListener;
    public PhoneNumberWidget phoneNumberWidget;
    public EditText firstNameText;
    public EditText lastNameText;
    public EditText emailText;
    public UserDetails userDetails;

    public ContactInfoEditorWidget(View rootView, OnChangeListener changeListener) {
        this.rootView = rootView;
        this.changeListener = changeListener;
    }

    /**
     * The fields that differ from the shown user; the unchanged ones stay null. Without a user every
     * filled field counts as changed. Null while a name is left empty (the field shows why), so
     * nothing can be saved.
     */
    public ContactInfo getContactInfo() {
        if (isEmpty(firstNameText) | isEmpty(lastNameText)) {
            return null;
        }
        ContactInfo info = new ContactInfo();
        UserDetails user = userDetails;
        info.firstName = changed(firstNameText, user != null ? user.getFirstName() : null);
        info.lastName = changed(lastNameText, user != null ? user.getLastName() : null);
        info.email = changed(emailText, user != null ? user.getEmail() : null);
        if (phoneNumberWidget != null) {
            String phone = phoneNumberWidget.getPhoneNumber();
            String shown = user != null ? phoneNumberWidget.normalize(user.getPhone()) : "";
            if (!phone.equals(shown)) {
                info.phone = phone;
            }
        }
        return info;
    }

    private static boolean isEmpty(EditText editText) {
        boolean empty = editText != null && editText.getText().toString().trim().isEmpty();
        if (editText != null) {
            editText.setError(empty ? editText.getContext().getString(R.string.cant_be_empty_error) : null);
        }
        return empty;
    }

    private static String changed(EditText editText, String shown) {
        if (editText == null) {
            return null;
        }
        String text = editText.getText().toString().trim();
        return text.equals(shown != null ? shown.trim() : "") ? null : text;
    }

    public void notifyChanged() {
        if (changeListener != null) {
            changeListener.onChange(getContactInfo());
        }
    }

    /** "Next" on the first name moves on to the last name. */
    public static boolean handleEditorAction(ContactInfoEditorWidget widget, TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT && widget.lastNameText != null) {
            widget.lastNameText.requestFocus();
            return true;
        }
        return false;
    }

    /** The edited values; null where nothing changed. */
    public static class ContactInfo {
        public String phone;
        public String firstName;
        public String lastName;
        public String email;
    }

    public interface OnChangeListener {
        void onChange(ContactInfo contactInfo);
    }
}
