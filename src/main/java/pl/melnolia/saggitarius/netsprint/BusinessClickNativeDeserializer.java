/*
 * Turns one ad object from a JSON response into a NetsprintNative. Netsprint registers it for the
 * Advert type, so Gson calls deserialize when the ad under the placement hash is read as an
 * Advert. The description becomes the title, click_url becomes the click URL, and each images
 * entry becomes a typed Image with its url.
 */
package pl.melnolia.saggitarius.netsprint;

import com.google.gson.JsonParseException;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pl.melnolia.saggitarius.netsprint.pojo.Advert;
import pl.melnolia.saggitarius.netsprint.pojo.Image;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintNative;

public class BusinessClickNativeDeserializer implements JsonDeserializer<Advert> {

    @Override
    public Advert deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        NetsprintNative businessClickNative = new NetsprintNative();

        // A missing description or click_url makes get return null and the chained getAsString
        // throw; Netsprint catches that and returns null for the whole advert.
        String title = jsonObject.get("description").getAsString();
        businessClickNative.setTitle(title);
        String clickUrl = jsonObject.get("click_url").getAsString();
        businessClickNative.setClickUrl(clickUrl);

        List<Image> images = new ArrayList<>();
        // getAsJsonArray gives null when the images key is absent, so such an ad gets an empty
        // image list rather than no list.
        JsonArray imagesJson = jsonObject.getAsJsonArray("images");

        if (imagesJson != null) {
            for (int i = 0; i < imagesJson.size(); i++) {

                JsonElement element = imagesJson.get(i);

                if (element != null) {
                    Image image = new Image();
                    String type = element.getAsJsonObject().get("type").getAsString();
                    image.setType(type);
                    String url = element.getAsJsonObject().get("url").getAsString();
                    image.setUrl(url);
                    images.add(image);

                }

            }

        }

        businessClickNative.setImages(images);

        return businessClickNative;
    }

}
