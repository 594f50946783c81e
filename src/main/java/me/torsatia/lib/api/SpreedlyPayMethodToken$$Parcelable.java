/*
 * Carries a SpreedlyPayMethodToken through an Android Parcel as an identity int followed by its
 * token string, and reads it back the same way. read collects the string first and only then calls
 * the token's constructor, because the token field is final. A Parceler IdentityCollection, new
 * for each top-level parcel, lets a token referenced twice be written once and restored as one
 * shared instance.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class SpreedlyPayMethodToken$$Parcelable
    implements Parcelable, ParcelWrapper<me.torsatia.lib.api.SpreedlyPayMethodToken>
{

    public me.torsatia.lib.api.SpreedlyPayMethodToken spreedlyPayMethodToken$$0;

    public SpreedlyPayMethodToken$$Parcelable(me.torsatia.lib.api.SpreedlyPayMethodToken spreedlyPayMethodToken$$2) {
        spreedlyPayMethodToken$$0 = spreedlyPayMethodToken$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(spreedlyPayMethodToken$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(me.torsatia.lib.api.SpreedlyPayMethodToken spreedlyPayMethodToken$$1, Parcel parcel$$1, int flags, IdentityCollection parcelIdentities$$0) {
        // -1 means this token is new to the collection. Any other key means it was already
        // written, so only that key goes out.
        int identity$$0 = parcelIdentities$$0 .getKey(spreedlyPayMethodToken$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(parcelIdentities$$0 .put(spreedlyPayMethodToken$$1));
            {
                // getToken is never null here, because the constructor rejects null. readString
                // can therefore give the string back to the constructor in read.
                parcel$$1 .writeString(spreedlyPayMethodToken$$1 .getToken());
            }
        }
    }

    public static me.torsatia.lib.api.SpreedlyPayMethodToken read(Parcel parcel$$2, IdentityCollection parcelIdentities$$1) {
        int identity$$1 = parcel$$2 .readInt();
        // A key already in the collection returns the earlier instance, unless that key is
        // reserved. A reserved key means the object is still being built and the reference loops.
        if (parcelIdentities$$1 .containsKey(identity$$1)) {
            if (parcelIdentities$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((me.torsatia.lib.api.SpreedlyPayMethodToken) parcelIdentities$$1 .get(identity$$1));
        } else {
            // The slot is reserved before reading so the loop check above can fire. It is filled
            // only once the token exists.
            int key$$0 = parcelIdentities$$1 .reserve();
            java.lang.String token$$2;
            {
                token$$2 = parcel$$2 .readString();
            }
            // The constructor throws IllegalArgumentException on null, so a parcel holding a null
            // string in this position fails here.
            me.torsatia.lib.api.SpreedlyPayMethodToken spreedlyPayMethodToken$$3 = new me.torsatia.lib.api.SpreedlyPayMethodToken(token$$2);
            parcelIdentities$$1 .put(key$$0, spreedlyPayMethodToken$$3);
            // Registering under the parcel's identity int lets later back-references carrying that
            // int return this same token.
            parcelIdentities$$1 .put(identity$$1, spreedlyPayMethodToken$$3);
            return spreedlyPayMethodToken$$3;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public me.torsatia.lib.api.SpreedlyPayMethodToken getParcel() {
        return spreedlyPayMethodToken$$0;
    }

    public final static Parcelable.Creator<me.torsatia.lib.api.SpreedlyPayMethodToken$$Parcelable> CREATOR = new Parcelable.Creator<me.torsatia.lib.api.SpreedlyPayMethodToken$$Parcelable>() {


        @Override
        public me.torsatia.lib.api.SpreedlyPayMethodToken$$Parcelable createFromParcel(Parcel parcel$$3) {
            // A new collection per parcel mirrors writeToParcel, so keys written into one parcel
            // are resolved only within it.
            return new me.torsatia.lib.api.SpreedlyPayMethodToken$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public me.torsatia.lib.api.SpreedlyPayMethodToken$$Parcelable[] newArray(int size) {
            return new me.torsatia.lib.api.SpreedlyPayMethodToken$$Parcelable[size] ;
        }

    }
    ;

}
