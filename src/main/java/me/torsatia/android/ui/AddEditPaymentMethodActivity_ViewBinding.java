/*
 * Wires an AddEditPaymentMethodActivity to the views of its inflated layout and later releases
 * them. The constructor looks up each listed field of the activity by resource id inside the given
 * source view and assigns it directly, so those fields must be reachable from this class. Every
 * lookup is a required one: if the layout lacks an id, or the view has the wrong type, it fails
 * with an exception that names the field. unbind() reverses this once. It clears the stored target
 * first and then nulls the fields, so a second call throws instead of passing silently.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.views.CustomTextInputLayout;

public class AddEditPaymentMethodActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. The constructor sets it and unbind() clears it, and
   * unbind() uses a null here to detect a repeated call.
   */
  public AddEditPaymentMethodActivity target;

  public AddEditPaymentMethodActivity_ViewBinding(AddEditPaymentMethodActivity target, View source) {
    this.target = target;

    // The description string is used only in the failure message. For example, a layout without
    // R.id.explanatory_text fails here with a message naming field 'mExplanatoryText'.
    target.mExplanatoryText = Utils.findRequiredViewAsType(source, R.id.explanatory_text, "field 'mExplanatoryText'", TextView.class);
    // This is an untyped lookup, so mCreditCardForm is held as a plain View and no type check is
    // made.
    target.mCreditCardForm = Utils.findRequiredView(source, R.id.credit_card_form, "field 'mCreditCardForm'");
    target.mCreditCardImage = Utils.findRequiredViewAsType(source, R.id.card_image, "field 'mCreditCardImage'", ImageView.class);
    target.mCreditCardField = Utils.findRequiredViewAsType(source, R.id.credit_card_number_field, "field 'mCreditCardField'", EditText.class);
    target.mDateField = Utils.findRequiredViewAsType(source, R.id.date_field, "field 'mDateField'", EditText.class);
    target.mFirstNameField = Utils.findRequiredViewAsType(source, R.id.first_name_field, "field 'mFirstNameField'", EditText.class);
    target.mLastNameField = Utils.findRequiredViewAsType(source, R.id.last_name_field, "field 'mLastNameField'", EditText.class);
    target.mLineOneField = Utils.findRequiredViewAsType(source, R.id.address_line_one, "field 'mLineOneField'", EditText.class);
    target.mCityField = Utils.findRequiredViewAsType(source, R.id.address_city, "field 'mCityField'", EditText.class);
    target.mStateField = Utils.findRequiredViewAsType(source, R.id.address_state, "field 'mStateField'", EditText.class);
    // This field is typed as the app's CustomTextInputLayout, so the view at
    // address_state_container must be of that class or the lookup fails.
    target.stateFreeform = Utils.findRequiredViewAsType(source, R.id.address_state_container, "field 'stateFreeform'", CustomTextInputLayout.class);
    target.mZipField = Utils.findRequiredViewAsType(source, R.id.address_zip, "field 'mZipField'", EditText.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.make_default_checkbox, "field 'mCheckBox'", CheckBox.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.delete_payment_method_button, "field 'mDeleteButton'", Button.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCancelButton'", Button.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.save_payment_method_button, "field 'submitButton'", Button.class);
    target.countrySpinner = Utils.findRequiredViewAsType(source, R.id.country_spinner, "field 'countrySpinner'", Spinner.class);
    target.countryProgress = Utils.findRequiredViewAsType(source, R.id.country_progress, "field 'countryProgress'", ProgressBar.class);
    target.stateSpinner = Utils.findRequiredViewAsType(source, R.id.state_spinner, "field 'stateSpinner'", Spinner.class);
    target.stateSpinnerCountainer = Utils.findRequiredViewAsType(source, R.id.state_spinner_container, "field 'stateSpinnerCountainer'", LinearLayout.class);
    target.stateSpinnerLabel = Utils.findRequiredViewAsType(source, R.id.state_spinner_label, "field 'stateSpinnerLabel'", TextView.class);
    // The androidx Toolbar class is required here. A platform android.widget.Toolbar at this id
    // would fail the type check.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.the_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local before the field is cleared, so the nulling below still
    // reaches the activity after this.target is reset.
    AddEditPaymentMethodActivity target = this.target;
    // Guards against unbinding twice: after the first call target is null, and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These lines null the same fields the constructor set, in the same order. A binding added to
    // the constructor needs a matching line here.
    target.mExplanatoryText = null;
    target.mCreditCardForm = null;
    target.mCreditCardImage = null;
    target.mCreditCardField = null;
    target.mDateField = null;
    target.mFirstNameField = null;
    target.mLastNameField = null;
    target.mLineOneField = null;
    target.mCityField = null;
    target.mStateField = null;
    target.stateFreeform = null;
    target.mZipField = null;
    target.mCheckBox = null;
    target.mDeleteButton = null;
    target.mCancelButton = null;
    target.submitButton = null;
    target.countrySpinner = null;
    target.countryProgress = null;
    target.stateSpinner = null;
    target.stateSpinnerCountainer = null;
    target.stateSpinnerLabel = null;
    target.toolbar = null;
  }
}
