/*
 * Text watcher that ignores the details of each change and, after every edit, asks the widget to
 * recompute and report its contact info.
 */
package me.torsatia.android.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the editor widget's listener when a name or email field changes.
 */
public class ContactInfoTextWatcher implements TextWatcher {
    public final ContactInfoEditorWidget widget;

    public ContactInfoTextWatcher(ContactInfoEditorWidget widget) {
        this.widget = widget;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the text has changed, so the widget reads the new value; when a listener is
        // set, this also refreshes the empty-name errors.
        widget.notifyChanged();
    }
}
