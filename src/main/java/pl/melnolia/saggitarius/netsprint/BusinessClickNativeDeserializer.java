package pl.melnolia.saggitarius.netsprint;

import com.google.gson.JsonParseException;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.n;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pl.melnolia.saggitarius.netsprint.pojo.Advert;
import pl.melnolia.saggitarius.netsprint.pojo.Image;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintNative;

/**
 * Maps one native ad object from the response into a NetsprintNative; it is registered for Advert
 * only in the business click native request.
 */
public class BusinessClickNativeDeserializer implements k<Advert> {

    @Override
    public Advert deserialize(l json, Type typeOfT, j context)
            throws JsonParseException {

        n jsonObject = json.l();
        NetsprintNative businessClickNative = new NetsprintNative();

        // The ad's title is read from the "description" field, not from a "title" field.
        String title = jsonObject.a("description").c();
        businessClickNative.setTitle(title);
        String clickUrl = jsonObject.a("click_url").c();
        businessClickNative.setClickUrl(clickUrl);

        List<Image> images = new ArrayList<>();
        // The "images" key is optional: when it is absent the ad still gets an empty image list,
        // never null.
        i imagesJson = jsonObject.b("images");

        if (imagesJson != null) {
            for (int i = 0; i < imagesJson.a(); i++) {

                l element = imagesJson.a(i);

                // Null array slots are skipped rather than failing the whole ad.
                if (element != null) {
                    Image image = new Image();
                    String type = element.l().a("type").c();
                    image.setType(type);
                    String url = element.l().a("url").c();
                    image.setUrl(url);
                    images.add(image);

                }

            }

        }

        businessClickNative.setImages(images);

        return businessClickNative;
    }

}
