/*
 * Shows the chosen payment method as one row (brand icon, title, expiry) with a CVV field, and
 * lets the user pick another method from a dialog list. State lives in cards, selectedMethod and
 * loading. setCards and setLoading change that state, and refreshUi redraws from it,
 * auto-selecting the first card when nothing is chosen. Selection changes go through
 * selectPaymentMethod, which resets the CVV field, sets the allowed CVV length for the brand and
 * notifies the Listener. Callers read the result through getSelectedPaymentMethod, getCvv and
 * validateCvv.
 */
package me.torsatia.android.ui.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import me.torsatia.android.ui.adapter.items.AddCardItem;
import me.torsatia.android.ui.adapter.items.AdapterItem;
import me.torsatia.android.ui.adapter.items.CreditCardItem;
import me.torsatia.android.ui.adapter.items.GooglePayItem;

import me.torsatia.R;
import me.torsatia.lib.api.TorsatiaCreditCard;
import me.torsatia.lib.api.GooglePayPaymentMethod;
import me.torsatia.lib.api.PaymentMethod;

public class PaymentMethodsView extends LinearLayout {
    @BindView(R.id.card_progress) public ProgressBar cardProgress;
    @BindView(R.id.cc_image) public ImageView ccImage;
    @BindView(R.id.google_pay_image) public ImageView googlePayImage;
    @BindView(R.id.card_title) public TextView cardTitle;
    @BindView(R.id.card_subtitle) public TextView cardSubtitle;
    @BindView(R.id.cvv_container) public TextInputLayout cvvContainer;
    @BindView(R.id.cvv_field) public EditText cvvInput;

    /**
     * Null until the user picks a method, refreshUi auto-picks the first card, or selectGooglePay
     * is called; clearSelection resets it without touching the UI.
     */
    public PaymentMethod selectedMethod;
    public Listener listener;
    /**
     * Null until setCards runs; refreshUi treats null and empty alike.
     */
    public List<TorsatiaCreditCard> cards;
    public Boolean loading = false;

    public PaymentMethodsView(Context context) {
        super(context);
        Boolean.valueOf(false);
        inflate(getContext(), R.layout.view_payment_methods, this);
        ButterKnife.bind(this);
    }

    public void clearSelection() {
        selectedMethod = null;
    }

    public String getCvv() {
        return cvvInput.getText().toString();
    }

    public PaymentMethod getSelectedPaymentMethod() {
        return selectedMethod;
    }

    /**
     * Needs a non-empty CVV and a selection. Brand "AMEX" or "american_express" requires exactly 4
     * characters, and any other brand exactly 3. For example, a Visa with "12" fails and with
     * "123" passes, while an Amex with "123" fails.
     */
    public boolean isCvvValid() {
        String cvvStr = cvvInput.getText().toString();
        if (!TextUtils.isEmpty(cvvStr) && selectedMethod != null) {
            String brand = selectedMethod.getBrand();
            if ("AMEX".equals(brand) || "american_express".equals(brand)) {
                return cvvStr.length() == 4;
            } else {
                return cvvStr.length() == 3;
            }
        }
        return false;
    }

    public boolean isGooglePayAvailable() {
        return false;
    }

    /**
     * Runs on taps on cc_container and builds a fresh adapter from the current cards each time.
     */
    @OnClick(R.id.cc_container)
    public void selectCreditCard() {
        CreditCardAdapter adapter = new CreditCardAdapter(getContext(), cards);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // which is the tapped position in adapter.items: an optional Google Pay entry first, then
        // the cards in list order, then the add-card entry last. With two cards and no Google Pay,
        // 0 and 1 select cards and 2 requests a new one.
        DialogInterface.OnClickListener clickListener = (dialogInterface, which) -> {
            AdapterItem item = adapter.items.get(which);
            // The add-card and Google Pay entries only notify the listener; the selection changes
            // here only for a card.
            if (item instanceof AddCardItem) {
                if (listener != null) {
                    listener.onAddPaymentMethodRequested();
                }
            } else if (item instanceof GooglePayItem) {
                if (listener != null) {
                    listener.onGooglePaySelected();
                }
            } else {
                CreditCardItem ccItem = (CreditCardItem) item;
                Log.d("PaymentMethodsView", "got which=" + which);
                selectPaymentMethod(ccItem.getCard());
                refreshUi();
            }
        };
        builder.setAdapter(adapter, clickListener);
        String title = getContext().getString(R.string.choose_payment_method);
        builder.setTitle(title);
        builder.show();
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
        refreshUi();
    }

    public void setPaymentMethodListener(Listener listener) {
        this.listener = listener;
    }

    public void setReadyForGooglePay(boolean ready) {
        Boolean.valueOf(ready);
    }

    public void selectGooglePay(GooglePayPaymentMethod paymentMethod) {
        this.selectPaymentMethod(paymentMethod);
        refreshUi();
    }

    /**
     * Also ends loading, since the cards have arrived. The refresh may auto-select the first card
     * and so call onPaymentMethodSelected.
     */
    public void setCards(List<TorsatiaCreditCard> cards) {
        this.loading = false;
        this.cards = cards;
        refreshUi();
    }

    /**
     * Marks the title red and returns false when nothing is selected, before looking at the CVV.
     * Otherwise it restores the title colour and sets or clears the need_cvv error according to
     * isCvvValid.
     */
    public boolean validateCvv() {
        if (selectedMethod == null) {
            cardTitle.setTextColor(getResources().getColor(R.color.faded_red));
            return false;
        } else {
            cardTitle.setTextColor(getResources().getColor(R.color.white_87));
            if (!isCvvValid()) {
                cvvContainer.setError(getContext().getString(R.string.need_cvv));
                return false;
            } else {
                cvvContainer.setError(null);
            }
        }
        return true;
    }

    public final void refreshUi() {
        // Loading skips all other drawing and leaves only the progress bar visible.
        if (loading) {
            cardProgress.setVisibility(VISIBLE);
            ccImage.setVisibility(View.GONE);
            googlePayImage.setVisibility(View.GONE);
        } else {
            // Resets to the credit-card look first; the Google Pay branch below swaps the images
            // if needed.
            cardProgress.setVisibility(View.GONE);
            cardTitle.setTextColor(getResources().getColor(R.color.white_87));
            googlePayImage.setVisibility(View.INVISIBLE);
            ccImage.setVisibility(VISIBLE);
            TorsatiaCreditCard card = null;
            if (selectedMethod == null) {
                // With no selection and no cards there is nothing to show, so the row prompts for
                // a method, hides the subtitle and stops.
                if (cards == null || cards.isEmpty()) {
                    cardTitle.setText(R.string.select_payment_method);
                    cardTitle.setAllCaps(true);
                    cardSubtitle.setVisibility(View.GONE);
                    return;
                }
                card = cards.size() > 0 ? cards.get(0) : null;
                // Auto-selecting runs selectPaymentMethod, so a redraw can show the CVV field and
                // fire onPaymentMethodSelected for the first card.
                if (selectedMethod == null && card != null) {
                    selectPaymentMethod(card);
                }
            }
            // A card shows its brand icon, its display string in caps, and a subtitle with expiry
            // month and year passed as strings to expiration_format.
            if (selectedMethod instanceof TorsatiaCreditCard) {
                card = (TorsatiaCreditCard) selectedMethod;
                String brand = card.getDisplayString();
                setCardBrandIcon(card.getBrand(), ccImage);
                cardTitle.setText(brand);
                cardTitle.setAllCaps(true);
                cardSubtitle.setVisibility(VISIBLE);
                cardSubtitle.setText(getContext().getString(R.string.expiration_format, String.valueOf(card.getExpMonth()), String.valueOf(card.getExpYear())));
            }
            if (selectedMethod != null) {
                PaymentMethod.Type type = selectedMethod.getType();
                // Google Pay shows its own image and its display string, falling back to the
                // google_pay label when that string is empty. The title is not capitalised and the
                // subtitle is hidden.
                if (PaymentMethod.Type.GOOGLE_PAY.equals(type)) {
                    ccImage.setVisibility(View.INVISIBLE);
                    googlePayImage.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(selectedMethod.getDisplayString())) {
                        String displayString = selectedMethod.getDisplayString();
                        cardTitle.setText(displayString);
                        cardTitle.setAllCaps(false);
                    } else {
                        cardTitle.setText(R.string.google_pay);
                        cardTitle.setAllCaps(false);
                    }
                    cardSubtitle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses a reference comparison: picking the same object again keeps the typed CVV, and any
     * other pick clears the text and its error. The listener is told on every call, even a repeat.
     */
    public final void selectPaymentMethod(PaymentMethod method) {
        if (method != selectedMethod) {
            // The clearing happens before setInputLength swaps the watcher, so the previous
            // watcher, if any, reports the empty CVV to onCvvChanged.
            cvvInput.setText(null);
            cvvInput.setError(null);
        }
        if (method != null) {
            // Fades the CVV field in over 500 ms only when it was hidden, so switching between
            // methods does not replay the animation.
            if (cvvContainer.getVisibility() != VISIBLE) {
                cvvContainer.setVisibility(VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(cvvContainer, "alpha", 0.0f, 1.0f);
                animator.setDuration(500);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }
        } else {
            cvvContainer.setVisibility(View.GONE);
        }
        selectedMethod = method;
        String brand = selectedMethod.getBrand();
        // Uses the same brand test as isCvvValid, so the field's maximum length matches the length
        // it requires.
        if ("AMEX".equals(brand) || "american_express".equals(brand)) {
            setInputLength(4);
        } else {
            setInputLength(3);
        }
        if (listener != null) {
            listener.onPaymentMethodSelected(selectedMethod);
        }
    }

    /**
     * Kept so that setInputLength can detach the previous watcher before adding a new one.
     */
    private TextWatcher cvvWatcher;

    /**
     * The length filter and the watcher are replaced, so each edit calls onCvvChanged once.
     */
    private void setInputLength(int length) {
        // setFilters replaces the whole filter array, so only this length limit stays on the
        // field.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        cvvInput.setFilters(filterArray);
        cvvInput.removeTextChangedListener(cvvWatcher);
        cvvWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Without a listener the watcher does nothing, not even clearing the error. A
                // valid CVV clears an error left by validateCvv; an invalid one leaves any error
                // in place until the next validateCvv.
                if (listener != null) {
                    if (isCvvValid()) {
                        cvvContainer.setError(null);
                    }
                    listener.onCvvChanged(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        cvvInput.addTextChangedListener(cvvWatcher);
    }

    /**
     * Lists the choices for the selection dialog. items is fixed at construction, and its order is
     * what the dialog click handler indexes into.
     */
    public class CreditCardAdapter extends BaseAdapter {
        public final Context context;
        public final ArrayList<AdapterItem> items = new ArrayList<>();

        public CreditCardAdapter(Context context, List<TorsatiaCreditCard> cards) {
            this.context = context;
            if (isGooglePayAvailable()) {
                items.add(new GooglePayItem());
            }
            // cards stay null until they have been loaded
            if (cards != null) {
                // A null list adds no cards, so before loading the dialog offers only the add-card
                // entry, plus Google Pay when available.
                for (TorsatiaCreditCard card : cards) {
                    items.add(new CreditCardItem(card));
                }
            }
            items.add(new AddCardItem());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids, since the list never changes after construction.
            return (long) i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when one is given. Each branch sets the visibilities for its
            // own item because a reused row keeps what the previous item set.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.widget_credit_card, viewGroup, false);
            }
            ImageView icon = view.findViewById(R.id.cc_image);
            ImageView googlePay = view.findViewById(R.id.google_pay_image);
            TextView title = view.findViewById(R.id.card_title);
            TextView details = view.findViewById(R.id.card_subtitle);
            AdapterItem item = items.get(position);
            if (item instanceof AddCardItem) {
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_white_36dp));
                googlePay.setVisibility(INVISIBLE);
                title.setText(R.string.add_payment_method);
                title.setGravity(Gravity.CENTER_VERTICAL);
                details.setVisibility(GONE);
            } else if (item instanceof GooglePayItem) {
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_access_time_24dp));
                title.setText(R.string.google_pay);
                googlePay.setVisibility(View.VISIBLE);
                icon.setVisibility(INVISIBLE);
                title.setGravity(Gravity.CENTER_VERTICAL);
                details.setVisibility(GONE);
            } else {
                TorsatiaCreditCard card = ((CreditCardItem) item).getCard();
                icon.setVisibility(View.VISIBLE);
                googlePay.setVisibility(INVISIBLE);
                setBrandIcon(PaymentMethodsView.this, card.getBrand(), icon);
                title.setText(card.getDisplayString());
                details.setVisibility(GONE);
            }
            return view;
        }
    }

    public interface Listener {
        void onCvvChanged(String cvv);
        void onPaymentMethodSelected(PaymentMethod paymentMethod);
        void onGooglePaySelected();
        void onAddPaymentMethodRequested();
    }

    /**
     * Static entry point used by CreditCardAdapter's getView, with the outer view passed
     * explicitly.
     */
    public static void setBrandIcon(PaymentMethodsView paymentMethodsView, String brand, ImageView imageView) {
        paymentMethodsView.setCardBrandIcon(brand, imageView);
    }
    /**
     * Matches the brand string exactly and case-sensitively; anything else, such as "Visa", gets
     * the unknown_cc image. cardType must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    public final void setCardBrandIcon(String cardType, ImageView icon) {
        switch (cardType) {
            case "american_express":
                icon.setImageResource(R.drawable.amex);
                return;
            case "discover":
                icon.setImageResource(R.drawable.discover);
                return;
            case "visa":
                icon.setImageResource(R.drawable.visa);
                return;
            case "master":
                icon.setImageResource(R.drawable.master_card);
                return;
            default:
                icon.setImageResource(R.drawable.unknown_cc);
                return;
        }
    }
}
