/*
 * A size holder that can be carried in a Parcel. It has no setters, so its values come only from
 * the server data or from a Parcel.
 */
package pl.melnolia.saggitarius.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Advert size in dp, as the ad server sends it.
 */
public class Size implements Parcelable {

    /**
     * Rebuilds a Size from a Parcel through the private constructor.
     */
    public static final Creator<Size> CREATOR = new Creator<Size>() {

        @Override
        public Size createFromParcel(Parcel source) {
            return new Size(source);
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };

    private int width;
    private int height;

    public Size() {
    }

    private Size(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes width, then height. The Parcel constructor reads them back in the same order, so
        // changing one order without the other swaps the values.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }
}
