package me.torsatia.android.ui.widget;

/**
 * Tells the editor widget's listener when the phone number or its country changes.
 */
public class PhoneInputListener {
    public final ContactInfoEditorWidget widget;

    public PhoneInputListener(ContactInfoEditorWidget widget) {
        this.widget = widget;
    }

    public void onPhoneChanged(String phoneNumber) {
        widget.notifyChanged();
    }
}
