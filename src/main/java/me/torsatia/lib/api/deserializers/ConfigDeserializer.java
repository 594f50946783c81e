/*
 * Reads a JSON element into an AppConfig with a fresh default Gson; a JsonParseException is
 * swallowed and null returned, so callers must check for null.
 */
package me.torsatia.lib.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import me.torsatia.lib.api.AppConfig;

public class ConfigDeserializer implements JsonDeserializer<AppConfig> {

	@Override
	public AppConfig deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {
		
		try {
			return new Gson().fromJson(json, AppConfig.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

}
