/*
 * Maps horizontal and vertical alignment strings to Android Gravity flags and carries them across
 * a Parcel. The text getters fall back to center and middle when a value is null or empty. The
 * gravity getters fall back to the centered flags for null or any unrecognized string.
 * shouldVBeDefault and setVDefaultValue let a caller detect a missing vertical value and fill it
 * in.
 */
package pl.melnolia.saggitarius.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

public class Align implements Parcelable {
    public static final String LEFT_H = "left";
    public static final String CENTER_H = "center";
    public static final String RIGHT_H = "right";
    public static final String TOP_V = "top";
    public static final String MIDDLE_V = "middle";
    public static final String BOTTOM_V = "bottom";

    @SuppressWarnings("unused")
    public static final Creator<Align> CREATOR = new Creator<Align>() {

        @Override
        public Align createFromParcel(Parcel source) {
            return new Align(source);
        }

        @Override
        public Align[] newArray(int size) {
            return new Align[size];
        }
    };

    /**
     * Empty by default, so a no-arg Align reads as center and middle through the getters.
     */
    private String h = "";
    private String v = "";

    public Align() {
    }

    public Align(String h, String v) {
        this.h = h;
        this.v = v;
    }

    public String getH() {
        return (h == null || h.isEmpty()) ? CENTER_H : h;
    }

    public String getV() {
        return (v == null || v.isEmpty()) ? MIDDLE_V : v;
    }

    public boolean shouldVBeDefault() {
        return v == null || v.isEmpty();
    }

    /**
     * Overwrites v without checking shouldVBeDefault, so calling it also replaces an existing
     * value.
     */
    public void setVDefaultValue(String vValue) {
        v = vValue;
    }

    /**
     * Example: h "right" gives Gravity.RIGHT, while h "Right" or "" gives CENTER_HORIZONTAL,
     * because the switch matches the exact, case-sensitive constants.
     */
    public int getGravityH() {
        int gravity = Gravity.CENTER_HORIZONTAL;
        if (h != null) {
            switch (h) {
                case LEFT_H:
                    gravity = Gravity.LEFT;
                    break;
                case CENTER_H:
                    break;
                case RIGHT_H:
                    gravity = Gravity.RIGHT;
                    break;
            }
        }
        return gravity;
    }

    public int getGravityV() {
        int gravity = Gravity.CENTER_VERTICAL;
        if (v != null) {
            switch (v) {
                case TOP_V:
                    gravity = Gravity.TOP;
                    break;
                case MIDDLE_V:
                    break;
                case BOTTOM_V:
                    gravity = Gravity.BOTTOM;
                    break;
            }
        }
        return gravity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.h);
        dest.writeString(this.v);
    }

    /**
     * Reads h then v, the same order writeToParcel writes them; either may come back null, which
     * the getters tolerate.
     */
    private Align(Parcel in) {
        this.h = in.readString();
        this.v = in.readString();
    }
}
