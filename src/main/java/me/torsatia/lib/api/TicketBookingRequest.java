/*
 * Models a ticket purchase request and converts it to and from JSON through hand-written Gson
 * adapters. Each line item maps to an object with quantity, provider_ticket_id and provider keys.
 * The outer Adapter writes only the non-null fields, writes each line item through
 * TicketLineItem.write, and sends the total price as a string cut to two decimals. On reading, it
 * builds each line item with TicketLineItem.read, so an incomplete entry becomes a null element in
 * the list. makeRequest leaves the card token and verification code null, and the setters fill
 * them in separately; equals and hashCode use all four fields.
 */
package me.torsatia.lib.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TicketBookingRequest {
    /**
     * One booking line: how many tickets, which ticket id and which provider. The explicit read
     * and write use the same tag constants as the SerializedName annotations, so the JSON keys
     * match whichever path Gson takes.
     */
    public static class TicketLineItem {

        public static final String NUMTICKETS_TAG = "quantity";
        public static final String TICKETID_TAG = "provider_ticket_id";
        public static final String PROVIDER_TAG = "provider";

        @SerializedName(value = PROVIDER_TAG)
        public String provider;

        @SerializedName(value = NUMTICKETS_TAG)
        public final int mCount;

        @SerializedName(value = TICKETID_TAG)
        public final int mTicketId;


        /**
         * The boxed ticketId is unboxed into an int field, so passing null throws
         * NullPointerException here.
         */
        public TicketLineItem(int count, Integer ticketId, String provider) {
            this.mCount = count;
            this.mTicketId = ticketId;
            this.provider = provider;
        }

        /**
         * Returns null for a JSON null or when any of the three keys is absent, for example
         * {"quantity":2,"provider":"x"} with no id. Unknown keys are skipped, and a repeated key
         * keeps its last value.
         */
        public static TicketLineItem read(JsonReader in) throws IOException {
            // The null token must be consumed so the reader stays aligned for the caller's next
            // read.
            if(in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // Boxed locals let a missing key be told apart from a real zero value.
            Integer count = null;
            Integer id = null;
            String provider = null;

            in.beginObject();
            while(in.hasNext()) {
                switch(in.nextName()) {
                case NUMTICKETS_TAG:
                    count = in.nextInt();
                    break;
                case TICKETID_TAG:
                    id = in.nextInt();
                    break;
                case PROVIDER_TAG:
                    provider = in.nextString();
                    break;
                default:
                    // skipValue also consumes nested objects or arrays under unknown keys, so the
                    // while loop stays on key boundaries.
                    in.skipValue();
                }
            }
            in.endObject();

            // The object is fully consumed before the null return, so a caller looping over an
            // array can continue with the next element.
            if(provider == null || count == null || id == null) {
                return null;
            }

            return new TicketLineItem(count, id, provider);
        }

        /**
         * value must be non-null, because its fields are read without a check.
         */
        public static void write(JsonWriter out, TicketLineItem value) throws IOException {
            out.beginObject();
            out.name(NUMTICKETS_TAG).value(value.mCount);
            out.name(TICKETID_TAG).value(value.mTicketId);
            out.name(PROVIDER_TAG).value(value.provider);
            out.endObject();
        }

        @Override
        public boolean equals(Object obj) {
            if(obj == this) {
                return true;
            } else if(!(obj instanceof TicketLineItem)) {
                return false;
            }

            TicketLineItem other = (TicketLineItem)obj;

            // Uses the same three fields as hashCode, so equal items hash alike.
            return new EqualsBuilder()
                    .append(mCount, other.mCount)
                    .append(mTicketId, other.mTicketId)
                    .append(provider, other.provider)
                    .isEquals();
        }

        public int getCount() {
            return mCount;
        }

        /**
         * Returns mTicketId, the value written under provider_ticket_id.
         */
        public int getProviderId() {
            return mTicketId;
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder()
                    .append(mCount)
                    .append(mTicketId)
                    .append(provider)
                    .toHashCode();
        }

        @Override
        public String toString() {
            // Locale.US keeps the %d digits ASCII regardless of the device's default locale.
            return String.format(Locale.US,
                    "TicketLineItem { num_tickets:%d ticket_id:%d provider=%s}",
                    mCount,
                    mTicketId,
                    provider
            );
        }

        /**
         * A thin TypeAdapter over the static read and write so Gson can register it. Its write
         * does not accept null.
         */
        public static class Adapter extends TypeAdapter<TicketLineItem> {

            @Override
            public TicketLineItem read(JsonReader in) throws IOException {
                return TicketLineItem.read(in);
            }

            @Override
            public void write(JsonWriter out, TicketLineItem value) throws IOException {
                TicketLineItem.write(out, value);
            }
        }
    }

    public static final String TICKET_BOOKINGS = "tickets";
    public static final String TOTAL_PRICE = "total_price";
    public static final String CARD = "card_token";
    public static final String VERIFICATION = "cvv";

    @SerializedName(value = TICKET_BOOKINGS)
    public List<TicketLineItem> mTickets;

    @SerializedName(value = TOTAL_PRICE)
    public BigDecimal mTotalPrice;

    @SerializedName(value = CARD)
    public String cardToken;

    @SerializedName(value = VERIFICATION)
    public String mVerificationCode;


    /**
     * The list is stored as given, not copied. The card token and verification code stay null, so
     * the adapter omits them until the setters are called.
     */
    public static TicketBookingRequest makeRequest(List<TicketLineItem> items, BigDecimal total) {
        TicketBookingRequest result = new TicketBookingRequest();
        result.cardToken = null;
        result.mTickets = items;
        result.mTotalPrice = total;
        result.mVerificationCode = null;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == this) {
            return true;
        } else if(!(obj instanceof TicketBookingRequest)) {
            return false;
        }
        TicketBookingRequest other = (TicketBookingRequest)obj;
        // Lists are compared with List.equals, so the order of line items matters.
        return new EqualsBuilder()
                .append(cardToken, other.cardToken)
                .append(mTickets, other.mTickets)
                .append(mTotalPrice, other.mTotalPrice)
                .append(mVerificationCode, other.mVerificationCode)
                .isEquals();
    }

    /**
     * Always returns a new list, empty when mTickets is null, so callers can modify it without
     * touching the request.
     */
    public List<TicketLineItem> getLineItems() {
        if(mTickets == null) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(mTickets);
        }
    }

    public BigDecimal getTotalPrice() {
        return mTotalPrice;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(cardToken)
                .append(mTickets)
                .append(mTotalPrice)
                .append(mVerificationCode)
                .toHashCode();
    }

    public void setCardToken(String token) {
        cardToken = token;
    }

    public void setVerificationCode(String code) {
        mVerificationCode = code;
    }

    /**
     * Serializes with a fixed key set and omits any null field entirely rather than writing a JSON
     * null.
     */
    public static class Adapter extends TypeAdapter<TicketBookingRequest> {
        @Override
        public void write(JsonWriter out, TicketBookingRequest value) throws IOException {
            out.beginObject();
            if(value.cardToken != null) {
                out.name(CARD).value(value.cardToken);
            }
            if(value.mTickets != null) {
                out.name(TICKET_BOOKINGS);
                out.beginArray();
                // Every element must be non-null, because TicketLineItem.write dereferences it.
                for(TicketLineItem item : value.mTickets) {
                    TicketLineItem.write(out, item);
                }
                out.endArray();
            }
            if(value.mTotalPrice != null) {
                // setScale(2, ROUND_DOWN) truncates rather than rounds: 12.349 becomes "12.34" and
                // 5 becomes "5.00". The value is written as a JSON string.
                out.name(TOTAL_PRICE).value(value.mTotalPrice.setScale(2, BigDecimal.ROUND_DOWN).
                        toString());
            }
            if(value.mVerificationCode != null) {
                out.name(VERIFICATION).value(value.mVerificationCode);
            }
            out.endObject();
        }

        @Override
        public TicketBookingRequest read(JsonReader in) throws IOException {
            // Missing keys leave the matching field null. The price is not rescaled here, so 1.999
            // read back from JSON stays 1.999 until the next write truncates it to "1.99".
            if(in.peek()==JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            String card = null;
            List<TicketLineItem> tickets = null;
            BigDecimal price = null;
            String cvv = null;

            in.beginObject();
            while(in.hasNext()) {
                switch(in.nextName()) {
                case TICKET_BOOKINGS:
                    // A repeated tickets key replaces the earlier list. Entries that
                    // TicketLineItem.read rejects are stored as null elements.
                    tickets = new ArrayList<>();
                    in.beginArray();
                    while(in.hasNext()) {
                        tickets.add(TicketLineItem.read(in));
                    }
                    in.endArray();
                    break;
                case TOTAL_PRICE:
                    // nextString also returns the text of a JSON number, so the price may arrive
                    // quoted or unquoted, and BigDecimal keeps its exact digits. Non-numeric text
                    // throws NumberFormatException.
                    price = new BigDecimal(in.nextString());
                    break;
                case CARD:
                    card = in.nextString();
                    break;
                case VERIFICATION:
                    cvv = in.nextString();
                    break;
                default:
                    in.skipValue();
                }
            }
            in.endObject();

            TicketBookingRequest result = new TicketBookingRequest();
            result.cardToken = card;
            result.mTickets = tickets;
            result.mTotalPrice = price;
            result.mVerificationCode = cvv;
            return result;
        }
    }

}
