/*
 * Builds a DateField from a JSON object holding utc, local and timezone strings plus a display
 * object, parsing both times through DateFormatUtils and the display with default Gson.
 */
package me.torsatia.lib.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import me.torsatia.lib.util.DateFormatUtils;

import me.torsatia.lib.api.DateField;

public class DateFieldDeserializer implements JsonDeserializer<DateField> {

	@Override
	public DateField deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {

		// All three keys must be present: get returns null for a missing key, and getAsJsonObject
		// throws for a non-object element.
		String utcDateKey = json.getAsJsonObject().get("utc").getAsString();
		String localDateKey = json.getAsJsonObject().get("local").getAsString();
		String timezone = json.getAsJsonObject().get("timezone").getAsString();
		
		DateField field = new DateField();
		
		field.setTimezone(timezone);
		
	    field.setUtcTime(DateFormatUtils.parseUtc(utcDateKey));
	    field.setLocalTime(DateFormatUtils.parseLocal(localDateKey));
	    
	    field.setDisplay(new Gson().fromJson(json.getAsJsonObject().get("display"), DateField.DateDisplay.class));
		
		return field;
	}

}
