/*
 * Connects the login screen's four views to the activity's fields and clears them again. The
 * constructor looks up each id in the given root view and stores it in the matching field. unbind
 * nulls those fields and may run only once.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;

public class LoginEmailActivity_ViewBinding implements Unbinder {
  public LoginEmailActivity target;

  public LoginEmailActivity_ViewBinding(LoginEmailActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws at construction, and the quoted field name
    // identifies which lookup failed.
    target.password = Utils.findRequiredViewAsType(source, R.id.sign_in_password, "field 'password'", EditText.class);
    target.continueBtn = Utils.findRequiredViewAsType(source, R.id.sign_in_button, "field 'continueBtn'", Button.class);
    target.forgotPassword = Utils.findRequiredViewAsType(source, R.id.forgot_password_button, "field 'forgotPassword'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    LoginEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.password = null;
    target.continueBtn = null;
    target.forgotPassword = null;
    target.toolbar = null;
  }
}
