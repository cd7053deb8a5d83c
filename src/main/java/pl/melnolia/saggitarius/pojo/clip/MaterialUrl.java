/*
 * Holds one material entry as three strings (quality, URL, type), built either from JSON through a
 * Gson deserializer or from a Parcel. The deserializer reads the fields from a JSON object and
 * passes them to the public constructor. The private Parcel constructor reads back exactly what
 * writeToParcel wrote.
 */
package pl.melnolia.saggitarius.pojo.clip;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MaterialUrl implements Parcelable, Serializable {

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel; it delegates
     * to the private Parcel constructor.
     */
    public static final Parcelable.Creator<MaterialUrl> CREATOR = new Parcelable.Creator<MaterialUrl>() {
        @Override
        public MaterialUrl createFromParcel(Parcel source) {
            return new MaterialUrl(source);
        }

        @Override
        public MaterialUrl[] newArray(int size) {
            return new MaterialUrl[size];
        }
    };

    //podstawowe informacje o materiale
    private String quality;
    private String url;
    private String type;

    public MaterialUrl(String quality, String url, String type) {
        this.quality = quality;
        this.url = url;
        this.type = type;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written in a fixed order that the Parcel constructor must read
        // back identically, so adding a field means changing both places.
        dest.writeString(this.quality);
        dest.writeString(this.url);
        dest.writeString(this.type);
    }

    private MaterialUrl(Parcel in) {
        this.quality = in.readString();
        this.url = in.readString();
        this.type = in.readString();
    }

    public static JsonDeserializer<MaterialUrl> getDeserializer() {
        return new JsonDeserializer<MaterialUrl>() {
            @Override
            public MaterialUrl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                String quality, url, type;
                // The element must be a JSON object with quality, type and url keys; a missing key
                // makes get return null and the following call throw a NullPointerException.
                JsonObject jsonObject = json.getAsJsonObject();

                //quality
                quality = jsonObject.get("quality").getAsString();

                //type
                type = jsonObject.get("type").toString();

                //url
                JsonElement tempObject = jsonObject.get("url");
                // When url is a single JSON value, its string form is used directly.
                if(tempObject.isJsonPrimitive()) {
                    url = tempObject.getAsString();
                } else {
                    ArrayList<String> tempArray = new ArrayList<>();
                    for(JsonElement arrayElement: tempObject.getAsJsonArray()) {
                        tempArray.add(arrayElement.getAsString());
                    }
                    url = null;
                }

                return new MaterialUrl(quality, url, type);
            }
        };
    }
}
