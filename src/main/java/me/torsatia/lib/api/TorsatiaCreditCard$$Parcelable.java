/*
 * Parceler wrapper that moves a credit card object through an Android Parcel. write emits an
 * identity int, then eleven card fields in a fixed order, then hands the token to its own wrapper
 * with the same registry. read consumes these values in the same order. The shared
 * IdentityCollection means an object repeated within one pass is written as a bare id and restored
 * as the same instance.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;

import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TorsatiaCreditCard$$Parcelable implements Parcelable, ParcelWrapper<TorsatiaCreditCard> {

    public TorsatiaCreditCard torsatiaCreditCard;

    public TorsatiaCreditCard$$Parcelable(TorsatiaCreditCard card) {
        torsatiaCreditCard = card;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(torsatiaCreditCard, parcel, flags, new IdentityCollection());
    }

    public static void write(TorsatiaCreditCard card, Parcel parcel, int flags, IdentityCollection registry) {
        // -1 means this card has not yet been written in the current pass.
        int identity = registry.getKey(card);
        if (identity != -1) {
            // Already written: only the reference id is stored
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(registry.put(card));
            // This order is the wire format: swapping two lines here without doing the same in
            // read shifts every later value into the wrong field, for example an int read where a
            // string was written.
            parcel.writeString(card.zip);
            parcel.writeInt(card.expirationYear);
            parcel.writeString(card.mAddressLine2);
            parcel.writeString(card.brandName);
            parcel.writeString(card.mAddressLine1);
            parcel.writeString(card.city);
            parcel.writeString(card.lastFourDigits);
            parcel.writeString(card.mAddressState);
            parcel.writeString(card.countryCode);
            parcel.writeInt(card.expirationMonth);
            parcel.writeString(card.brand);
            // Passing the same registry lets a token object that two cards share be written only
            // once.
            SpreedlyPayMethodToken$$Parcelable.write(card.token, parcel, flags, registry);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TorsatiaCreditCard getParcel() {
        return torsatiaCreditCard;
    }

    public static final Parcelable.Creator<TorsatiaCreditCard$$Parcelable> CREATOR = new Parcelable.Creator<TorsatiaCreditCard$$Parcelable>() {
        @Override
        public TorsatiaCreditCard$$Parcelable createFromParcel(Parcel parcel) {
            return new TorsatiaCreditCard$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TorsatiaCreditCard$$Parcelable[] newArray(int size) {
            return new TorsatiaCreditCard$$Parcelable[size];
        }
    };

    public static TorsatiaCreditCard read(Parcel parcel, IdentityCollection registry) {
        int identity = parcel.readInt();
        if (registry.containsKey(identity)) {
            // The id refers back to an instance that was already read, or is still being read
            if (registry.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (TorsatiaCreditCard) registry.get(identity);
        } else {
            // The card sits in the registry under a reserved id while its fields, including the
            // nested token, are read; it is filed under the parcel's identity only once it is
            // complete.
            int reservedId = registry.reserve();
            TorsatiaCreditCard card = new TorsatiaCreditCard();
            registry.put(reservedId, card);
            card.zip = parcel.readString();
            card.expirationYear = parcel.readInt();
            card.mAddressLine2 = parcel.readString();
            card.brandName = parcel.readString();
            card.mAddressLine1 = parcel.readString();
            card.city = parcel.readString();
            card.lastFourDigits = parcel.readString();
            card.mAddressState = parcel.readString();
            card.countryCode = parcel.readString();
            card.expirationMonth = parcel.readInt();
            card.brand = parcel.readString();
            // The token is read through its own wrapper with the same registry, mirroring the
            // write side.
            card.token = SpreedlyPayMethodToken$$Parcelable.read(parcel, registry);
            registry.put(identity, card);
            return card;
        }
    }
}
