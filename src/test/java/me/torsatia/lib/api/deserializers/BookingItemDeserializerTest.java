/*
 * Checks that a Gson with BookingItemDeserializer registered for BookingItem picks each element's
 * subclass from its _type field, and that an element without _type gives null.
 */
package me.torsatia.lib.api.deserializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.torsatia.lib.api.BookingItem;
import me.torsatia.lib.api.GuestAdmission;
import me.torsatia.lib.api.TableReservation;
import me.torsatia.lib.api.TicketOrder;
import org.junit.Test;

public class BookingItemDeserializerTest {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(BookingItem.class, new BookingItemDeserializer()).create();

    @Test
    public void theTypeFieldChoosesTheModel() {
        // The array type is BookingItem[], so every element goes through the deserializer. The
        // fourth object lacks _type.
        BookingItem[] items = gson.fromJson("[{\"_type\":\"TicketOrder\",\"id\":1,\"order_number\":\"A1\"},"
                + "{\"_type\":\"GuestAdmission\",\"id\":2,\"num_additional_guests\":3},"
                + "{\"_type\":\"TableReservation\",\"id\":3},{\"id\":4}]", BookingItem[].class);
        assertTrue(items[0] instanceof TicketOrder);
        // The JSON key order_number fills the orderNumber field, so the chosen subclass gets the
        // usual field mapping.
        assertEquals("A1", ((TicketOrder) items[0]).orderNumber);
        assertTrue(items[1] instanceof GuestAdmission);
        assertTrue(items[2] instanceof TableReservation);
        assertEquals(3, ((TableReservation) items[2]).getId());
        // A missing type gives a null element, not an exception, and the other elements are still
        // read.
        assertNull(items[3]);
    }
}
