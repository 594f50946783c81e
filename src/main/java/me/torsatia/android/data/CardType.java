package me.torsatia.android.data;

import me.torsatia.R;

/**
 * Card brands told apart by the leading digits of a card number, each with the drawable shown for
 * it on the card form.
 */
public enum CardType {
    AMEX(R.drawable.amex),
    VISA(R.drawable.visa),
    MASTER(R.drawable.master_card),
    DISCOVER(R.drawable.discover),
    UNKNOWN(R.drawable.unknown_cc);

    public final int frontResource;

    CardType(int frontResource) {
        this.frontResource = frontResource;
    }

    /**
     * The brand of a (partly typed) card number; spaces and other non-digits are ignored. Never
     * null: a number no prefix matches is UNKNOWN.
     */
    public static CardType findCardType(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.startsWith("34") || digits.startsWith("37")) {
            return AMEX;
        }
        if (digits.startsWith("4")) {
            return VISA;
        }
        if (digits.length() >= 2) {
            int two = Integer.parseInt(digits.substring(0, 2));
            if (two >= 51 && two <= 55) {
                return MASTER;
            }
            if (two == 65) {
                return DISCOVER;
            }
        }
        if (digits.length() >= 4) {
            int four = Integer.parseInt(digits.substring(0, 4));
            if (four >= 2221 && four <= 2720) {
                return MASTER;
            }
            if (four == 6011) {
                return DISCOVER;
            }
        }
        if (digits.length() >= 3) {
            int three = Integer.parseInt(digits.substring(0, 3));
            if (three >= 644 && three <= 649) {
                return DISCOVER;
            }
        }
        return UNKNOWN;
    }
}
