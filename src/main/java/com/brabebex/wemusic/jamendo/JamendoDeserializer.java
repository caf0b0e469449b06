/*
 * Turns a Jamendo tracks response into a JamendoModel. Gson calls deserialize, which hands off to
 * parseResults. parseResults reads the "results" array, lets the context map each element to a
 * Content, then rescales the duration and stamps each item's index before adding it to the model.
 */
package com.brabebex.wemusic.jamendo;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.brabebex.wemusic.model.JamendoModel;

import java.lang.reflect.Type;

public class JamendoDeserializer implements JsonDeserializer {

	@Override
	public Object deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		return parseResults(json, typeOfT, context);
	}

	public JamendoModel parseResults(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		// A body without a "results" member fails here, because get returns null and
		// getAsJsonArray is then called on it.
		JsonArray array = json.getAsJsonObject().get("results").getAsJsonArray();
		JamendoModel model = new JamendoModel();
		int size = array.size();
		for (int i = 0; i < size; ++i) {
			JamendoModel.Content item = context.deserialize(array.get(i)
					.getAsJsonObject(), JamendoModel.Content.class);
			// the API reports seconds; convert to milliseconds
			item.duration *= 1000L;
			// position records the item's index within this page, so the first result gets 0.
			item.position = i;
			model.results.add(item);
		}
		return model;
	}

}
