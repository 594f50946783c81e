/*
 * Serializes a SignUpFields into an Android Parcel and rebuilds it from one, wrapping the object
 * so it can travel as a Parcelable. Both directions share an IdentityCollection that maps each
 * instance to an int key. write emits that key before the fields. read uses the key to return an
 * instance it has already rebuilt instead of reading fields again. The field order in write and
 * read must match exactly, and the error ObservableFields are not written, so a rebuilt object
 * starts with empty errors.
 */
package me.torsatia.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SignUpFields$$Parcelable
    implements Parcelable, ParcelWrapper<SignUpFields>
{
  public static final Parcelable.Creator<SignUpFields$$Parcelable> CREATOR
      = new Parcelable.Creator<SignUpFields$$Parcelable>() 
  {
    @Override
    public SignUpFields$$Parcelable createFromParcel(Parcel parcel)
    {
      return new SignUpFields$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public SignUpFields$$Parcelable[] newArray(int size)
    {
      return new SignUpFields$$Parcelable[size];
    }
  };
  public SignUpFields signUpFields;

  public SignUpFields$$Parcelable(SignUpFields wrappedFields)
  {
    signUpFields = wrappedFields;
  }

  @Override public int describeContents()
  {
    return 0;
  }

  @Override public void writeToParcel(Parcel parcel, int flags)
  {
    write(signUpFields, parcel, flags, new IdentityCollection());
  }

  public static void write(SignUpFields fields, Parcel parcel, int flags,
      IdentityCollection identityMap)
  {
    // getKey gives -1 for an instance not yet written; an instance seen before is written as its
    // key alone, with no fields after it.
    int identity = identityMap.getKey(fields);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(fields));
      // Booleans go as 1 or 0, and read treats only 1 as true.
      parcel.writeInt(fields.requirePassword ? 1 : 0);
      parcel.writeString(fields.firstName);
      parcel.writeString(fields.lastName);
      parcel.writeString(fields.password);
      parcel.writeString(fields.gender);
      parcel.writeString(fields.email);
    }
  }

  public static SignUpFields read(Parcel parcel, IdentityCollection identityMap)
  {
    SignUpFields fields;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      fields = (SignUpFields)identityMap.get(identity);
    } else {
      // The key is reserved and the empty object registered before any field is read, so a loop
      // back to an instance still being built is caught by the isReserved check above.
      int reservedKey = identityMap.reserve();
      fields = new SignUpFields();
      identityMap.put(reservedKey, fields);
      fields.requirePassword = (parcel.readInt() == 1);
      fields.firstName = parcel.readString();
      fields.lastName = parcel.readString();
      fields.password = parcel.readString();
      fields.gender = parcel.readString();
      fields.email = parcel.readString();
      identityMap.put(identity, fields);
    }
    return fields;
  }

  @Override public SignUpFields getParcel()
  {
    return signUpFields;
  }
}
