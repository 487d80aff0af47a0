/*
 * Holds one sub-app entry that Gson fills from JSON by the @SerializedName keys, and that the task
 * binder's getSubApp returns as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order: eight strings, then the members map, then the two flags.
 */
package cn.ralnotra.boss.universal.services;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SubApp implements Parcelable {
    @SerializedName("name")
    public String name;
    @SerializedName("createdAt")
    public String createdAt;
    @SerializedName("menuCode")
    public String menuCode;
    @SerializedName("icon")
    public String icon;
    @SerializedName("latestVersion")
    public String latestVersion;
    @SerializedName("publishedAt")
    public String publishedAt;
    @SerializedName("label")
    public String label;
    @SerializedName("url")
    public String url;
    @SerializedName("isEntry")
    public boolean isEntry;
    @SerializedName("isWeb")
    public boolean isWeb;

    /**
     * Maps each key to a list of strings. It is written with writeMap and read back as a HashMap,
     * and a null map comes back as null.
     */
    @SerializedName("members")
    public Map<String, List<String>> members;

    /**
     * Only CREATOR calls this. Reading in any order other than writeToParcel's would shift every
     * later value into the wrong field.
     */
    protected SubApp(Parcel in) {
        name = in.readString();
        createdAt = in.readString();
        menuCode = in.readString();
        icon = in.readString();
        latestVersion = in.readString();
        publishedAt = in.readString();
        label = in.readString();
        url = in.readString();
        // members is written between url and the flags
        members = in.readHashMap(SubApp.class.getClassLoader());
        // Parcel stores both writeBoolean and writeByte as a 32-bit int, so readByte decodes
        // either branch of writeToParcel: 1 gives true and 0 gives false.
        isEntry = in.readByte() != 0;
        isWeb = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return "SubApp{" +
                "name='" + name + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", menuCode='" + menuCode + '\'' +
                ", icon='" + icon + '\'' +
                ", latestVersion='" + latestVersion + '\'' +
                ", publishedAt='" + publishedAt + '\'' +
                ", label='" + label + '\'' +
                ", url='" + url + '\'' +
                ", isEntry=" + isEntry +
                ", isWeb=" + isWeb +
                ", members=" + members +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(createdAt);
        dest.writeString(menuCode);
        dest.writeString(icon);
        dest.writeString(latestVersion);
        dest.writeString(publishedAt);
        dest.writeString(label);
        dest.writeString(url);
        dest.writeMap(members);
        // writeBoolean exists only from Android Q on, so older versions send each flag as 1 or 0
        // through writeByte.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(isEntry);
            dest.writeBoolean(isWeb);
        }else{
            dest.writeByte((byte) (isEntry ? 1 : 0));
            dest.writeByte((byte) (isWeb ? 1 : 0));
        }
    }

    /**
     * Parcelable requires this field to rebuild a SubApp from a Parcel and to make typed arrays.
     */
    public static final Creator<SubApp> CREATOR = new Creator<SubApp>() {
        @Override
        public SubApp createFromParcel(Parcel in) {
            return new SubApp(in);
        }

        @Override
        public SubApp[] newArray(int size) {
            return new SubApp[size];
        }
    };
}
