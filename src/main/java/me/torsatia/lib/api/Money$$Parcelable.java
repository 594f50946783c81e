/*
 * Writes a Money into an Android Parcel and restores it for Parceler. Calls share an
 * IdentityCollection, so an instance seen again within the same parcel is written as its key only.
 * Values go in the order display, currency, then value, and read follows exactly that order.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Money$$Parcelable
    implements Parcelable, ParcelWrapper<Money>
{

  public Money money$$0;

  public Money$$Parcelable(Money Money$$2) {
    money$$0 = Money$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(money$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Money Money$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity$$0) {
    // A result of -1 means this is the first sighting in this pass; otherwise only the existing
    // key is written.
    int identityHash$$0 = identity$$0.getKey(Money$$1);
    if (identityHash$$0 != -1) {
      parcel$$1.writeInt(identityHash$$0);
    } else {
      parcel$$1.writeInt(identity$$0.put(Money$$1));
      parcel$$1.writeString(Money$$1.display);
      parcel$$1.writeString(Money$$1.currency);
      // The BigDecimal is written as a Serializable object.
      parcel$$1.writeSerializable(Money$$1.value);
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public Money getParcel() {
    return money$$0;
  }

  public static final Parcelable.Creator<Money$$Parcelable> CREATOR = new Parcelable.Creator<Money$$Parcelable>() {


    @Override
    public Money$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new Money$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public Money$$Parcelable[] newArray(int size) {
      return new Money$$Parcelable[size];
    }

  }
  ;

  public static Money read(Parcel parcel$$3, IdentityCollection identity$$1) {
    int identityKey$$0 = parcel$$3 .readInt();
    if (identity$$1.containsKey(identityKey$$0)) {
      // A reserved key refers to an instance still being read, so deserialization stops with an
      // exception.
      if (identity$$1.isReserved(identityKey$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((Money) identity$$1.get(identityKey$$0));
    } else {
      int key$$1 = identity$$1.reserve();
      Money Money$$3 = new Money();
      identity$$1.put(key$$1, Money$$3);
      Money$$3.display = ((String)parcel$$3 .readString());
      Money$$3.currency = ((String)parcel$$3 .readString());
      // readSerializable returns a plain Serializable, so the value is cast back to BigDecimal.
      Money$$3.value = (BigDecimal)parcel$$3 .readSerializable();
      // The parcel's key is bound to the finished object only after all three fields are set.
      identity$$1.put(identityKey$$0, Money$$3);
      return Money$$3;
    }
  }

}
