/*
 * Picks the concrete booking subclass for a JSON element. The element is read once as the base
 * type to learn its type, then read again as TicketOrder, GuestAdmission or TableReservation.
 */
package me.torsatia.lib.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import me.torsatia.lib.api.BookingItem;
import me.torsatia.lib.api.GuestAdmission;
import me.torsatia.lib.api.TableReservation;
import me.torsatia.lib.api.TicketOrder;

public class BookingItemDeserializer implements JsonDeserializer<BookingItem> {

	@Override
	public BookingItem deserialize(JsonElement jsonElement, Type typeOfT,
			JsonDeserializationContext context) {
		try {
			// Parse once as the base type to read the type, then again as the concrete subclass
			BookingItem item = new Gson().fromJson(jsonElement, BookingItem.class);
			
			// Any type other than these three falls through to the null return below.
			switch(item.getType()) {
			case TICKET:
				return new Gson().fromJson(jsonElement, TicketOrder.class);
			case GUESTLIST:
				return new Gson().fromJson(jsonElement, GuestAdmission.class);
			case TABLE:
				return new Gson().fromJson(jsonElement, TableReservation.class);
			}
		} catch (JsonParseException e) {
			// Malformed JSON in either pass ends here with null.
			return null;
		}
		return null;
	}

}
