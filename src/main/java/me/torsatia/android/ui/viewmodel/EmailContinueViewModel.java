/*
 * Checks whether the typed email already has an account and sends the sign-up fields one of two
 * ways. onContinueClicked validates the email, sets loading and asks the API on the io scheduler.
 * On the main thread it trims the stored email and posts the fields to one of two LiveData events
 * that the screen observes. A failed request clears loading and puts an error message on the email
 * field.
 */
package me.torsatia.android.ui.viewmodel;

import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import me.torsatia.R;
import me.torsatia.android.data.AppRepository;
import me.torsatia.android.data.SignUpFields;

/**
 * The email step of log-in and sign-up: asks the server whether the email has an account, then
 * sends the fields on to the log-in (it has) or to sign-up (it has not).
 */
public class EmailContinueViewModel extends ViewModel {
    public final ObservableField<Boolean> loading = new ObservableField<>(false);
    /**
     * Defaults that init replaces with the caller's fields.
     */
    public SignUpFields signUpFields = new SignUpFields(true);
    /** Signing up with Facebook: the prompt asks to confirm the email. */
    public boolean hasFacebookToken;

    private AppRepository repository;
    private Disposable disposable;
    private final MutableLiveData<SignUpFields> loginEmailEvent = new MutableLiveData<>();
    private final MutableLiveData<SignUpFields> continueSignUpEvent = new MutableLiveData<>();

    public void init(AppRepository repository, SignUpFields signUpFields, boolean hasFacebookToken) {
        this.repository = repository;
        this.signUpFields = signUpFields;
        this.hasFacebookToken = hasFacebookToken;
    }

    public LiveData<SignUpFields> loginEmailEvent() {
        return loginEmailEvent;
    }

    public LiveData<SignUpFields> continueSignUpEvent() {
        return continueSignUpEvent;
    }

    public void onContinueClicked() {
        // Taps are ignored while a check is running, so repeated taps do not stack requests; an
        // invalid email sends nothing.
        if (!signUpFields.isEmailValid(true) || Boolean.TRUE.equals(loading.get())) {
            return;
        }
        loading.set(true);
        // Only the latest request is kept; onCleared disposes it if the screen goes away during a
        // check.
        disposable = repository.api.emailExists(signUpFields.getEmail().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exists -> {
                    loading.set(false);
                    // The stored email is trimmed only after the check succeeds, so the next step
                    // gets the same text the server was asked about.
                    signUpFields.setEmail(signUpFields.getEmail().trim());
                    if (Boolean.TRUE.equals(exists)) {
                        loginEmailEvent.setValue(signUpFields);
                    } else {
                        continueSignUpEvent.setValue(signUpFields);
                    }
                }, error -> {
                    loading.set(false);
                    // The error lands on the email field as the could-not-connect string; neither
                    // event is posted, so the user stays on this step.
                    signUpFields.emailError.set(R.string.could_not_connect);
                });
    }

    @Override
    protected void onCleared() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
