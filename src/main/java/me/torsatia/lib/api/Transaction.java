/*
 * Holds a transaction's amount, creation time and note as strings, parsing the creation time into
 * a Date only on request and returning null when it is absent.
 */
package me.torsatia.lib.api;

import java.util.Date;

import me.torsatia.lib.util.DateFormatUtils;

public class Transaction {
    public String amount;
    public String created_at;
    public String note;

    public String getAmount() {
        return amount;
    }

    public Date getDate() {
        if (created_at == null) {
            return null;
        }

        return DateFormatUtils.parseDate(created_at);
    }

    public String getDescription() {
        return note;
    }
}
