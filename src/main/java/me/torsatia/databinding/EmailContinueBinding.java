/*
 * Two-way binding for the email step of sign-up. The constructor installs a text watcher that
 * pushes typed text into the view model's sign-up fields, and a click listener that forwards to
 * onContinueClicked. setViewModel puts one callback on the sign-up fields, on their email error
 * and on the loading flag, and executePendingBindings pulls those values back into the views.
 * Equality checks on both sides break the loop in which a typed change fires the callback, which
 * rewrites the EditText, which fires the watcher again.
 */
package me.torsatia.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import me.torsatia.R;
import me.torsatia.android.ui.viewmodel.EmailContinueViewModel;

/**
 * Binding of activity_email_continue: the email field two ways with the view model's sign-up
 * fields, its error, the progress and the continue button.
 */
public class EmailContinueBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final TextView promptText;
    public final TextInputLayout emailLayout;
    public final EditText emailText;
    public final Button continueButton;
    public final ProgressBar progress;

    private EmailContinueViewModel mViewModel;

    private final Observable.OnPropertyChangedCallback mChangeCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            executePendingBindings();
        }
    };

    protected EmailContinueBinding(View root, Toolbar toolbar, TextView promptText, TextInputLayout emailLayout,
                                   EditText emailText, Button continueButton, ProgressBar progress) {
        super(root);
        this.toolbar = toolbar;
        this.promptText = promptText;
        this.emailLayout = emailLayout;
        this.emailText = emailText;
        this.continueButton = continueButton;
        this.progress = progress;
        // Installed once here, not in setViewModel. It reads mViewModel on each change, so it
        // follows whichever model is current and does nothing when there is none.
        emailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EmailContinueViewModel viewModel = mViewModel;
                // Writes only when the text differs from the model, with a null email compared as
                // empty. This keeps text set by executePendingBindings from echoing back as a new
                // change.
                if (viewModel != null && !s.toString().equals(valueOf(viewModel.signUpFields.getEmail()))) {
                    viewModel.signUpFields.setEmail(s.toString());
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailContinueViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onContinueClicked();
                }
            }
        });
    }

    public static EmailContinueBinding bind(View root) {
        return new EmailContinueBinding(root,
                (Toolbar) root.findViewById(R.id.toolbar),
                (TextView) root.findViewById(R.id.email_prompt_tv),
                (TextInputLayout) root.findViewById(R.id.email_layout),
                (EditText) root.findViewById(R.id.email_et),
                (Button) root.findViewById(R.id.continue_button),
                (ProgressBar) root.findViewById(R.id.progress));
    }

    public EmailContinueViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(EmailContinueViewModel viewModel) {
        // Detaching the old model first keeps a replaced model from refreshing these views. The
        // three observables removed here must match the three added below.
        if (mViewModel != null) {
            mViewModel.signUpFields.removeOnPropertyChangedCallback(mChangeCallback);
            mViewModel.signUpFields.emailError.removeOnPropertyChangedCallback(mChangeCallback);
            mViewModel.loading.removeOnPropertyChangedCallback(mChangeCallback);
        }
        mViewModel = viewModel;
        if (viewModel != null) {
            viewModel.signUpFields.addOnPropertyChangedCallback(mChangeCallback);
            viewModel.signUpFields.emailError.addOnPropertyChangedCallback(mChangeCallback);
            viewModel.loading.addOnPropertyChangedCallback(mChangeCallback);
        }
        executePendingBindings();
    }

    @Override
    public void executePendingBindings() {
        EmailContinueViewModel viewModel = mViewModel;
        if (viewModel == null) {
            return;
        }
        // hasFacebookToken is read as a plain field, not an observable, so a change to it shows
        // only on the next refresh caused by something else.
        promptText.setText(viewModel.hasFacebookToken ? R.string.email_continue_prompt_facebook : R.string.email_continue_prompt);
        String email = valueOf(viewModel.signUpFields.getEmail());
        // Skipping setText when the text is equal avoids resetting the EditText's cursor while the
        // user types, since each keystroke comes back here through the callback.
        if (!email.equals(emailText.getText().toString())) {
            emailText.setText(email);
        }
        Object error = viewModel.signUpFields.emailError.get();
        // The error may be a string resource id (an Integer), which is resolved through the root's
        // context. Any other object is shown by its toString, and null clears the error.
        if (error instanceof Integer) {
            emailLayout.setError(getRoot().getContext().getString((Integer) error));
        } else {
            emailLayout.setError(error != null ? error.toString() : null);
        }
        boolean loading = Boolean.TRUE.equals(viewModel.loading.get());
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The continue button stays disabled for as long as loading is true.
        continueButton.setEnabled(!loading);
    }

    private static String valueOf(String s) {
        return s != null ? s : "";
    }
}
