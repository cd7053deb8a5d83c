/*
 * Maps an ad object carrying html and type strings onto a BuisnessClickRectangle returned as an
 * Advert. Both keys are required: if one is absent, get returns null and the getAsString call
 * throws.
 */
package pl.melnolia.saggitarius.netsprint;

import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import pl.melnolia.saggitarius.netsprint.pojo.Advert;
import pl.melnolia.saggitarius.netsprint.pojo.BuisnessClickRectangle;

public class BusinessClickRectangleDeserializer implements JsonDeserializer<Advert> {

	@Override
	public Advert deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {

		JsonObject jsonObject = json.getAsJsonObject();
		// Only these two fields are set; any other keys in the object are ignored.
		BuisnessClickRectangle bcResponse = new BuisnessClickRectangle();

		String html = jsonObject.get("html").getAsString();
		bcResponse.setHtml(html);
		String type = jsonObject.get("type").getAsString();
		bcResponse.setType(type);

		return bcResponse;
	}
}
