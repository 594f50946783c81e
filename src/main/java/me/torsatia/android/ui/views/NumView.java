/*
 * A counter with minus and plus buttons; the buttons keep number between 0 and maxNumber. Every
 * change goes through applyNumber, which stores the value and notifies the NumChangeListener.
 * refreshButtons then redraws the digit and enables or disables each button. Click handlers are
 * attached once, in the constructor, after binding.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.torsatia.R;

/**
 * A component for selecting the number of people.
 */
public class NumView extends LinearLayout {
    @BindView(R.id.num_tv) public TextView numPeopleText;
    @BindView(R.id.minus_btn) public ImageView minusBtn;
    @BindView(R.id.plus_btn) public ImageView plusBtn;
    /**
     * Starts unbounded. setMaxNumber only stores a new cap, so the plus button's enabled state
     * catches up on the next applyNumber.
     */
    public int maxNumber = Integer.MAX_VALUE;
    public int number = 0;
    public NumChangeListener numChangeListener;

    public NumView(Context context) {
        this(context, null);
    }

    public NumView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NumView(Context context, AttributeSet attributeSet, int defInt) {
        super(context, attributeSet, defInt);
        inflate(getContext(), R.layout.view_num, this);
        ButterKnife.bind(this);
        setupButtons();
    }

    /**
     * Runs from the constructor while maxNumber is still Integer.MAX_VALUE, so the guard passes
     * there. Handlers read maxNumber at click time: with a cap of 3 and number 3, plus does
     * nothing and minus goes to 2.
     */
    public void setupButtons() {
        if (maxNumber > 0) {
            refreshButtons();
            minusBtn.setOnClickListener(view -> {
                int nextNumber = number;
                if (nextNumber > 0) {
                    nextNumber--;
                    applyNumber(nextNumber);
                }
            });
            plusBtn.setOnClickListener(view -> {
                int nextNumber = number;
                if (nextNumber < maxNumber) {
                    nextNumber++;
                    applyNumber(nextNumber);
                }
            });
        }
    }

    public int getNumber() {
        return number;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setNumChangeListener(NumChangeListener listener) {
        this.numChangeListener = listener;
    }

    /**
     * No range check: a value below 0 or above maxNumber is stored and shown as given, with the
     * matching button disabled.
     */
    public void setNumber(int number) {
        applyNumber(number);
    }

    public void applyNumber(int number) {
        this.number = number;
        // The listener fires before the display is refreshed, and on every call even when the
        // value is unchanged.
        if (numChangeListener != null) {
            numChangeListener.onNumChanged();
        }
        refreshButtons();
    }

    public void refreshButtons() {
        numPeopleText.setText(String.valueOf(number));
        if (number <= 0) {
            minusBtn.setEnabled(false);
        } else {
            minusBtn.setEnabled(true);
        }
        if (number >= maxNumber) {
            plusBtn.setEnabled(false);
        } else {
            plusBtn.setEnabled(true);
        }
    }


    public interface NumChangeListener {
        void onNumChanged();
    }
}
