/*
 * Carries four strings, id, title, route and summary, across a Parcel in that fixed order, as the
 * task binder's getSubInfo return value.
 */
package cn.ralnotra.boss.universal.services;

import android.os.Parcel;
import android.os.Parcelable;

public class SubInfo implements Parcelable {

    public static final Creator<SubInfo> CREATOR = new Creator<SubInfo>() {
        @Override
        public SubInfo createFromParcel(Parcel in) {
            return new SubInfo(in);
        }

        @Override
        public SubInfo[] newArray(int size) {
            return new SubInfo[size];
        }
    };
    /**
     * The empty defaults hold only for the no-argument constructor. The Parcel constructor
     * replaces them with whatever was written, which can be null.
     */
    public String id = "";
    public String title = "";
    public String route = "";
    public String summary = "";

    protected SubInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        route = in.readString();
        summary = in.readString();
    }

    public SubInfo() {
    }

    public SubInfo(String id, String title, String route, String summary) {
        this.id = id;
        this.title = title;
        this.route = route;
        this.summary = summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(route);
        dest.writeString(summary);
    }
}
