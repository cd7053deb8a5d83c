package pl.melnolia.saggitarius.netsprint;

import com.google.gson.JsonParseException;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.n;

import java.lang.reflect.Type;

import pl.melnolia.saggitarius.netsprint.pojo.Advert;
import pl.melnolia.saggitarius.netsprint.pojo.BuisnessClickRectangle;

/**
 * Maps an object with "html" and "type" fields into a BuisnessClickRectangle. A missing field
 * makes the lookup return null and the read throw.
 */
public class BusinessClickRectangleDeserializer implements k<Advert> {

	@Override
	public Advert deserialize(l json, Type typeOfT, j context)
			throws JsonParseException {

		n jsonObject = json.l();
		BuisnessClickRectangle bcResponse = new BuisnessClickRectangle();

		String html = jsonObject.a("html").c();
		bcResponse.setHtml(html);
		String type = jsonObject.a("type").c();
		bcResponse.setType(type);

		return bcResponse;
	}
}
