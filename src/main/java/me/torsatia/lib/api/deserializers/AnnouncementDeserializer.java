/*
 * Maps a JSON element onto an Announcement with Gson's default reflection, giving null instead of
 * an exception when parsing fails.
 */
package me.torsatia.lib.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import me.torsatia.lib.api.Announcement;

public class AnnouncementDeserializer implements JsonDeserializer<Announcement> {

	@Override
	public Announcement deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {
		
		try {
			// A bare Gson has no registered adapters, so nested fields use default handling.
			return new Gson().fromJson(json, Announcement.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

}
