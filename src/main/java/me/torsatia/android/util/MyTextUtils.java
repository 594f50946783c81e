/*
 * Marks an EditText with an error when its text is empty.
 */
package me.torsatia.android.util;

import android.text.TextUtils;
import android.widget.EditText;

public class MyTextUtils {
    /**
     * @return true if field was empty
     */
    public static boolean checkEmptySetError(EditText editText, final String errorString) {
        boolean isEmpty = TextUtils.isEmpty(editText.getText().toString());
        // Passing null clears any error left from an earlier check once the field has text.
        editText.setError(isEmpty ? errorString : null);
        return isEmpty;
    }
}
