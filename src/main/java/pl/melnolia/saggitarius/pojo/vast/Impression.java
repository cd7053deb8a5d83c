/*
 * Pairs an impression id with its URI and can be carried in a Parcel.
 */
package pl.melnolia.saggitarius.pojo.vast;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Impression implements Parcelable {
    String id;
    Uri value;

    public Impression(String id, Uri value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public Uri getValue() {
        return value;
    }

    public static final Parcelable.Creator<Impression> CREATOR = new Parcelable.Creator<Impression>() {
        public Impression createFromParcel(Parcel in) {
            return new Impression(in);
        }

        public Impression[] newArray(int size) {
            return new Impression[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as id then URI, and the protected Parcel constructor must read them in
        // this same order.
        dest.writeString(this.id);
        dest.writeParcelable(this.value, 0);
    }

    protected Impression(Parcel in) {
        this.id = in.readString();
        // The Uri class loader lets the Parcel recreate the stored Uri instance.
        this.value = in.readParcelable(Uri.class.getClassLoader());
    }
}
