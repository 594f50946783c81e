/*
 * Parceler wrapper that lets an EnumField travel in an Android Parcel. write and read are a
 * matched pair: first an int identity, then label and value in that order. An IdentityCollection
 * shared across one pass lets an instance met twice be written once and later restored as the same
 * object. writeToParcel and CREATOR each start a fresh registry, so that sharing spans only a
 * single parcel operation.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;

import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked", "rawtypes"})
public class EnumField$$Parcelable implements Parcelable, ParcelWrapper<EnumField> {

    public EnumField enumField;

    public EnumField$$Parcelable(EnumField field) {
        enumField = field;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(enumField, parcel, flags, new IdentityCollection());
    }

    public static void write(EnumField field, Parcel parcel, int flags, IdentityCollection registry) {
        // getKey returns -1 for an object not yet in this registry, which selects the full write
        // branch.
        int identity = registry.getKey(field);
        if (identity != -1) {
            // Already written: only the reference id is stored
            parcel.writeInt(identity);
        } else {
            // put assigns the new id, and that id is written before the fields so that read can
            // register the instance under the same id.
            parcel.writeInt(registry.put(field));
            // The field order here must match read exactly, because a Parcel stores values by
            // position and not by key.
            parcel.writeString(field.label);
            parcel.writeString(field.value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public EnumField getParcel() {
        return enumField;
    }

    public static final Parcelable.Creator<EnumField$$Parcelable> CREATOR = new Parcelable.Creator<EnumField$$Parcelable>() {
        @Override
        public EnumField$$Parcelable createFromParcel(Parcel parcel) {
            return new EnumField$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public EnumField$$Parcelable[] newArray(int size) {
            return new EnumField$$Parcelable[size];
        }
    };

    public static EnumField read(Parcel parcel, IdentityCollection registry) {
        int identity = parcel.readInt();
        if (registry.containsKey(identity)) {
            // The id refers back to an instance that was already read, or is still being read
            if (registry.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (EnumField) registry.get(identity);
        } else {
            // The new object is put in the registry under a reserved id before its fields are
            // read, and only afterwards under the identity taken from the parcel.
            int reservedId = registry.reserve();
            EnumField field = new EnumField();
            registry.put(reservedId, field);
            field.label = parcel.readString();
            field.value = parcel.readString();
            // Registering under the parcel's identity lets a later reference to the same id return
            // this very object.
            registry.put(identity, field);
            return field;
        }
    }
}
