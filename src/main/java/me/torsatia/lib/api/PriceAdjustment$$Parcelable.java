/*
 * Wraps a PriceAdjustment so Android can pass it in a Parcel, using Parceler's IdentityCollection
 * so each instance is written once. write emits an identity int followed by label and value, or
 * only the int when that instance was already written. read consumes the same sequence, so the two
 * methods must keep the same field order. CREATOR builds a wrapper from a parcel, and getParcel
 * hands the inner object back.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class PriceAdjustment$$Parcelable
    implements Parcelable, ParcelWrapper<me.torsatia.lib.api.PriceAdjustment>
{

    public me.torsatia.lib.api.PriceAdjustment priceAdjustment$$0;

    public PriceAdjustment$$Parcelable(me.torsatia.lib.api.PriceAdjustment priceAdjustment$$2) {
        priceAdjustment$$0 = priceAdjustment$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Each top-level write starts with a new IdentityCollection, and CREATOR's read does the same.
        write(priceAdjustment$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(me.torsatia.lib.api.PriceAdjustment priceAdjustment$$1, Parcel parcel$$1, int flags, IdentityCollection parcelIdentities$$0) {
        // getKey gives -1 for an instance not yet in this collection. Any other value means the
        // instance was written earlier in the same parcel, so only its key is needed.
        int identity$$0 = parcelIdentities$$0 .getKey(priceAdjustment$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new key, which is written ahead of the
            // fields so read can map it. The label-then-value order must match the order read
            // uses.
            parcel$$1 .writeInt(parcelIdentities$$0 .put(priceAdjustment$$1));
            parcel$$1 .writeString(priceAdjustment$$1 .label);
            parcel$$1 .writeString(priceAdjustment$$1 .value);
        }
    }

    public static me.torsatia.lib.api.PriceAdjustment read(Parcel parcel$$2, IdentityCollection parcelIdentities$$1) {
        int identity$$1 = parcel$$2 .readInt();
        // A known identity means the full record appeared earlier in this parcel, so the instance
        // already built is shared instead of being read again.
        if (parcelIdentities$$1 .containsKey(identity$$1)) {
            // A reserved key still has its object under construction, so reaching it again means a
            // reference cycle that cannot be resolved here.
            if (parcelIdentities$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((me.torsatia.lib.api.PriceAdjustment) parcelIdentities$$1 .get(identity$$1));
        } else {
            // Reserves a slot before reading any fields, so a nested reference back to this key is
            // caught as a loop by the check above.
            int key$$0 = parcelIdentities$$1 .reserve();
            me.torsatia.lib.api.PriceAdjustment priceAdjustment$$3 = new me.torsatia.lib.api.PriceAdjustment();
            parcelIdentities$$1 .put(key$$0, priceAdjustment$$3);
            priceAdjustment$$3 .label = parcel$$2 .readString();
            priceAdjustment$$3 .value = parcel$$2 .readString();
            // Stores the instance under the identity read from the parcel, so later references
            // carrying that same int resolve to this object.
            parcelIdentities$$1 .put(identity$$1, priceAdjustment$$3);
            return priceAdjustment$$3;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public me.torsatia.lib.api.PriceAdjustment getParcel() {
        return priceAdjustment$$0;
    }

    public final static Parcelable.Creator<me.torsatia.lib.api.PriceAdjustment$$Parcelable> CREATOR = new Parcelable.Creator<me.torsatia.lib.api.PriceAdjustment$$Parcelable>() {


        @Override
        public me.torsatia.lib.api.PriceAdjustment$$Parcelable createFromParcel(Parcel parcel$$3) {
            // A fresh collection for each parcel matches writeToParcel, so identity ints only have
            // meaning within one parcel.
            return new me.torsatia.lib.api.PriceAdjustment$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public me.torsatia.lib.api.PriceAdjustment$$Parcelable[] newArray(int size) {
            return new me.torsatia.lib.api.PriceAdjustment$$Parcelable[size] ;
        }

    }
    ;

}
