/*
 * Flattens a Table into an Android Parcel and rebuilds it from one. Nested Money and
 * PriceAdjustment values go through their own wrappers, and all of them share one
 * IdentityCollection per pass. Each object is written as an integer key, and its fields follow
 * only the first time that object is met, so repeated references come back as one shared instance.
 * The read order must match the write order field for field, because the parcel carries no field
 * names.
 */
package me.torsatia.lib.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import org.parceler.ParcelerRuntimeException;

public class Table$$Parcelable
    implements Parcelable, ParcelWrapper<me.torsatia.lib.api.Table>
{

    public me.torsatia.lib.api.Table table;
    /**
     * Android uses this to recreate the wrapper. Each call starts a fresh IdentityCollection, so
     * keys never carry over from one parcel to the next.
     */
    public final static Parcelable.Creator<Table$$Parcelable> CREATOR = new Creator<Table$$Parcelable>() {


        @Override
        public Table$$Parcelable createFromParcel(Parcel parcel) {
            return new Table$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Table$$Parcelable[] newArray(int size) {
            return new Table$$Parcelable[size] ;
        }

    }
    ;

    public Table$$Parcelable(me.torsatia.lib.api.Table table) {
        this.table = table;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(table, parcel, flags, new IdentityCollection());
    }

    /**
     * A table already seen in this pass costs one int, its key. Otherwise a fresh key is written
     * first, then all the fields.
     */
    public static void write(me.torsatia.lib.api.Table table, Parcel parcel, int flags, IdentityCollection parcelableMap) {
        int identity = parcelableMap .getKey(table);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(parcelableMap .put(table));
            Money$$Parcelable.write(table .minimumSpend, parcel, flags, parcelableMap);
            // The list size doubles as a null marker: -1 means null and 0 means an empty list, so
            // the two stay different after the round trip.
            if (table .priceAdjustments == null) {
                parcel .writeInt(- 1);
            } else {
                parcel .writeInt(table .priceAdjustments.size());
                for (PriceAdjustment priceAdjustment : table .priceAdjustments) {
                    PriceAdjustment$$Parcelable.write(priceAdjustment, parcel, flags, parcelableMap);
                }
            }
            Money$$Parcelable.write(table .minimumSpendWithCurrency, parcel, flags, parcelableMap);
            parcel .writeString(table .name);
            parcel .writeString(table .tableId);
            parcel .writeString(table .description);
            // A nullable Integer takes a marker int first: null is written as -1 alone, and a
            // value such as 8 as 1 followed by 8.
            if (table .maxOccupancy == null) {
                parcel .writeInt(- 1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(table .maxOccupancy);
            }
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public me.torsatia.lib.api.Table getParcel() {
        return table;
    }

    public static me.torsatia.lib.api.Table read(Parcel parcel, IdentityCollection parcelableMap) {
        int id = parcel .readInt();
        // A known key means this instance was already built earlier in the same stream. A key that
        // is still only reserved means the object refers back to itself before it is finished, and
        // the reader cannot go on.
        if (parcelableMap .containsKey(id)) {
            if (parcelableMap .isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (me.torsatia.lib.api.Table) parcelableMap .get(id);
        }
        // The empty Table is registered before its fields are read, so nested reads that point
        // back to it get this same instance.
        int assignedIdentity = parcelableMap .reserve();
        me.torsatia.lib.api.Table table = new me.torsatia.lib.api.Table();
        parcelableMap .put(assignedIdentity, table);
        table .minimumSpend = Money$$Parcelable.read(parcel, parcelableMap);
        int count = parcel .readInt();
        ArrayList<PriceAdjustment> priceAdjustments = null;
        // A negative count, written for a null list, leaves the field null rather than an empty
        // list.
        if (count >= 0) {
            priceAdjustments = new ArrayList<PriceAdjustment>(count);
            for (int i = 0; (i <count); i ++) {
                PriceAdjustment priceAdjustment = PriceAdjustment$$Parcelable.read(parcel, parcelableMap);
                priceAdjustments .add(priceAdjustment);
            }
        }
        table .priceAdjustments = priceAdjustments;
        table .minimumSpendWithCurrency = Money$$Parcelable.read(parcel, parcelableMap);
        table .name = parcel .readString();
        table .tableId = parcel .readString();
        table .description = parcel .readString();
        int maxOccupancyMarker = parcel .readInt();
        // Reads the value only when the marker is non-negative, mirroring the -1 or 1 prefix that
        // write puts out.
        table .maxOccupancy = ((maxOccupancyMarker <0)?null:parcel .readInt());
        // Records the finished instance under the key read from the stream, which later
        // back-references look up.
        parcelableMap .put(id, table);
        return table;
    }

}
