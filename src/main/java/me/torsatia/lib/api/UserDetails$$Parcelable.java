/*
 * Wraps a UserDetails so it can travel through an Android Parcel, writing its fields in one fixed
 * order and reading them back in that same order. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and hand it to the static write and read. Those pass the same collection on
 * to Rank$$Parcelable, so an object met twice in one graph is stored once as a key and rebuilt as
 * one shared instance. Each nullable boxed number or flag is preceded by a marker int: -1 for
 * null, 1 for present. The read order must match the write order field for field, or every later
 * value is misread.
 */
package me.torsatia.lib.api;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class UserDetails$$Parcelable implements Parcelable, ParcelWrapper<me.torsatia.lib.api.UserDetails> {

    /**
     * The object this wrapper writes. The constructor sets it, and CREATOR sets it to the object
     * rebuilt by read.
     */
    public me.torsatia.lib.api.UserDetails userDetails$$0;

    public UserDetails$$Parcelable(me.torsatia.lib.api.UserDetails userDetails$$0) {
        this.userDetails$$0 = userDetails$$0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags$$0) {
        // Every top-level write starts an empty identity map, so keys are numbered afresh for each
        // Parcel; flags are handed on to the nested writers unchanged.
        write(userDetails$$0, parcel$$1, flags$$0, new IdentityCollection());
    }

    public static void write(me.torsatia.lib.api.UserDetails userDetails$$2, android.os.Parcel parcel$$3, int flags$$1, IdentityCollection identityMap$$0) {
        // An instance already written is stored only as its identity.
        int identity$$1 = identityMap$$0.getKey(userDetails$$2);
        if (identity$$1 != -1) {
            parcel$$3.writeInt(identity$$1);
        } else {
            // put registers the object and returns its new key. That key is written first so read
            // can find it missing from its own map and take the full-read branch.
            parcel$$3.writeInt(identityMap$$0.put(userDetails$$2));
            parcel$$3.writeString(userDetails$$2.birthday);
            parcel$$3.writeString(userDetails$$2.lastName);
            // A null Integer writes only the marker -1. Otherwise it writes 1 and then the value,
            // so a zipCode of 12345 takes two ints, 1 and 12345.
            if (userDetails$$2.zipCode == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(userDetails$$2.zipCode);
            }
            parcel$$3.writeString(userDetails$$2.androidDeviceToken);
            if (userDetails$$2.isPhoneVerified == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                // The Boolean follows its marker as 1 or 0; read turns only 1 back into true.
                parcel$$3.writeInt(userDetails$$2.isPhoneVerified ? 1 : 0);
            }
            parcel$$3.writeString(userDetails$$2.gender);
            parcel$$3.writeString(userDetails$$2.lastActive);
            parcel$$3.writeString(userDetails$$2.stripId);
            parcel$$3.writeString(userDetails$$2.facebookId);
            parcel$$3.writeString(userDetails$$2.pictureUrl);
            parcel$$3.writeString(userDetails$$2.platform);
            // Rank is written inline by its own writer with the same identity map, so a Rank
            // already written earlier in this Parcel is stored only as its key.
            Rank$$Parcelable.write(userDetails$$2.currentRank, parcel$$3, flags$$1, identityMap$$0);
            parcel$$3.writeString(userDetails$$2.firstName);
            if (userDetails$$2.balance == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                // A Double keeps full precision through writeDouble after its marker.
                parcel$$3.writeDouble(userDetails$$2.balance);
            }
            parcel$$3.writeString(userDetails$$2.phone);
            if (userDetails$$2.lastLat == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeDouble(userDetails$$2.lastLat);
            }
            if (userDetails$$2.id == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(userDetails$$2.id);
            }
            parcel$$3.writeString(userDetails$$2.email);
            if (userDetails$$2.lastLng == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeDouble(userDetails$$2.lastLng);
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public me.torsatia.lib.api.UserDetails getParcel() {
        return userDetails$$0;
    }

    public static final Parcelable.Creator<UserDetails$$Parcelable> CREATOR = new Parcelable.Creator<UserDetails$$Parcelable>() {
        @Override
        public UserDetails$$Parcelable createFromParcel(android.os.Parcel parcel$$4) {
            // Reading starts its own empty identity map to mirror the one writeToParcel started.
            return new UserDetails$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }

        @Override
        public UserDetails$$Parcelable[] newArray(int size) {
            return new UserDetails$$Parcelable[size];
        }
    };

    public static me.torsatia.lib.api.UserDetails read(android.os.Parcel parcel$$6, IdentityCollection identityMap$$1) {
        // The first int is the identity key written by write, either for a first occurrence or for
        // a repeat.
        int identity$$2 = parcel$$6.readInt();
        // A known identity refers to an instance already read, unless it is still being built.
        if (identityMap$$1.containsKey(identity$$2)) {
            // A key that is reserved but not yet bound to a finished object cannot be handed back,
            // so reading stops with an exception instead of returning a half-built instance.
            if (identityMap$$1.isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (me.torsatia.lib.api.UserDetails) identityMap$$1.get(identity$$2);
        } else {
            // Binds the empty object under a reserved key before any field is read; the finished
            // object is recorded under the stream's key only at the end.
            int identity$$3 = identityMap$$1.reserve();
            me.torsatia.lib.api.UserDetails userDetails$$1 = new me.torsatia.lib.api.UserDetails();
            identityMap$$1.put(identity$$3, userDetails$$1);
            userDetails$$1.birthday = parcel$$6.readString();
            userDetails$$1.lastName = parcel$$6.readString();
            // A negative marker means write stored null and no value follows, so the next int is
            // not read.
            int int$$5 = parcel$$6.readInt();
            if (int$$5 < 0) {
                userDetails$$1.zipCode = null;
            } else {
                userDetails$$1.zipCode = parcel$$6.readInt();
            }
            userDetails$$1.androidDeviceToken = parcel$$6.readString();
            int int$$4 = parcel$$6.readInt();
            if (int$$4 < 0) {
                userDetails$$1.isPhoneVerified = null;
            } else {
                // Any stored value other than 1 becomes false.
                userDetails$$1.isPhoneVerified = parcel$$6.readInt() == 1;
            }
            userDetails$$1.gender = parcel$$6.readString();
            userDetails$$1.lastActive = parcel$$6.readString();
            userDetails$$1.stripId = parcel$$6.readString();
            userDetails$$1.facebookId = parcel$$6.readString();
            userDetails$$1.pictureUrl = parcel$$6.readString();
            userDetails$$1.platform = parcel$$6.readString();
            // Rank is read with the shared map, so a repeated key resolves to the instance already
            // rebuilt in this read.
            userDetails$$1.currentRank = Rank$$Parcelable.read(parcel$$6, identityMap$$1);
            userDetails$$1.firstName = parcel$$6.readString();
            int int$$6 = parcel$$6.readInt();
            if (int$$6 < 0) {
                userDetails$$1.balance = null;
            } else {
                userDetails$$1.balance = parcel$$6.readDouble();
            }
            userDetails$$1.phone = parcel$$6.readString();
            int int$$8 = parcel$$6.readInt();
            if (int$$8 < 0) {
                userDetails$$1.lastLat = null;
            } else {
                userDetails$$1.lastLat = parcel$$6.readDouble();
            }
            int int$$9 = parcel$$6.readInt();
            if (int$$9 < 0) {
                userDetails$$1.id = null;
            } else {
                userDetails$$1.id = parcel$$6.readInt();
            }
            userDetails$$1.email = parcel$$6.readString();
            int int$$10 = parcel$$6.readInt();
            if (int$$10 < 0) {
                userDetails$$1.lastLng = null;
            } else {
                userDetails$$1.lastLng = parcel$$6.readDouble();
            }
            // Records the finished object under the key from the stream, so a later repeat of that
            // key returns this same instance.
            identityMap$$1.put(identity$$2, userDetails$$1);
            return userDetails$$1;
        }
    }
}
