/*
 * Holds the sign-up form's values with one observable error per field for data binding, and checks
 * that the required fields are filled. Each is*Valid method tests one field with
 * TextUtils.isEmpty. It clears that field's error when the field is filled and, if asked, sets an
 * error string resource id when it is empty. validate runs all of these checks and combines the
 * results, adding the password check only while requirePassword is true, and the text setters
 * notify observers.
 */
package me.torsatia.android.data;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;

import me.torsatia.R;

public class SignUpFields extends BaseObservable {
    /**
     * Each error holds null for no error, a string resource id set by the checks, or a plain
     * String given to setEmailError.
     */
    public ObservableField<Object> firstNameError = new ObservableField<>();
    public ObservableField<Object> lastNameError = new ObservableField<>();
    public ObservableField<Object> emailError = new ObservableField<>();
    public ObservableField<Object> passwordError = new ObservableField<>();
    public ObservableField<Object> genderError = new ObservableField<>();


    /**
     * Defaults to true, so a form built with the four-value constructor, which leaves password
     * null, fails validate until a password is set or this is turned off.
     */
    public boolean requirePassword = true;
    public String firstName;
    public String lastName;
    public String password;
    public String gender;
    public String email;

    public SignUpFields() {
    }

    public SignUpFields(String firstName, String lastName, String gender, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.email = email;
    }

    public SignUpFields(boolean requirePassword) {
        this.requirePassword = requirePassword;
    }


    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
        // Every setter passes the same property id 1, so an observer can't tell from the id which
        // field changed.
        notifyPropertyChanged(1);
    }

    public void setPassword(String password) {
        this.password = password;
        notifyPropertyChanged(1);
    }

    public void setRequirePassword(boolean requirePassword) {
        this.requirePassword = requirePassword;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
        notifyPropertyChanged(1);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
        notifyPropertyChanged(1);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(1);
    }

    public void setEmailError(String email) {
        this.emailError.set(email);
    }

    public boolean validate(boolean showErrors) {
        boolean ret = true;

        // every field is checked before combining, so all error messages get set
        boolean firstNameValid = isFirstNameValid(showErrors);
        // Each check is called before the && with the earlier result, so it runs even after an
        // earlier field failed. Example: an empty first name and an empty email with showErrors
        // true set both errors, not just the first.
        boolean lastNameValid = isLastNameValid(showErrors) && firstNameValid;
        boolean emailValid = isEmailValid(showErrors) && lastNameValid;
        boolean genderValid = isGenderValid(showErrors) && emailValid;

        ret = isEmailValid(showErrors) && genderValid;
        // When requirePassword is false, an empty password neither fails validation nor has its
        // error touched.
        if (requirePassword) {
            ret = isPasswordValid(showErrors) && ret;
        }
        return ret;
    }

    public String getPassword() {
        return password;
    }

    public boolean isEmailValid(boolean showErrors) {
        // TextUtils.isEmpty is true for null and "", so a value of only spaces passes.
        boolean valid = !TextUtils.isEmpty(this.email);
        if (valid) {
            this.emailError.set(null);
        } else if (showErrors) {
            this.emailError.set(R.string.cant_be_empty_error);
        }
        return valid;
    }

    public boolean isPasswordValid(boolean showErrors) {
        boolean valid = !TextUtils.isEmpty(this.password);
        if (valid) {
            this.passwordError.set(null);
        } else if (showErrors) {
            this.passwordError.set(R.string.cant_be_empty_error);
        }
        return valid;
    }

    public boolean isFirstNameValid(boolean showErrors) {
        boolean valid = !TextUtils.isEmpty(this.firstName);
        if (valid) {
            this.firstNameError.set(null);
        } else if (showErrors) {
            this.firstNameError.set(R.string.cant_be_empty_error);
        }
        return valid;
    }

    public boolean isGenderValid(boolean showErrors) {
        boolean valid = !TextUtils.isEmpty(this.gender);
        if (valid) {
            this.genderError.set(null);
        } else if (showErrors) {
            this.genderError.set(R.string.please_select_a_gender);
        }
        return valid;
    }

    public boolean isLastNameValid(boolean showErrors) {
        boolean valid = !TextUtils.isEmpty(this.lastName);
        if (valid) {
            this.lastNameError.set(null);
        } else if (showErrors) {
            this.lastNameError.set(R.string.cant_be_empty_error);
        }
        return valid;
    }

    public boolean isValid() {
        return validate(false);
    }

    public boolean isEmailValid() {
        return isEmailValid(false);
    }

    public boolean isPasswordValid() {
        return isPasswordValid(false);
    }
}
