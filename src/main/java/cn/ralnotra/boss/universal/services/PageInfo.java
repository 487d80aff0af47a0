/*
 * A page description that can be put into a Parcel, holding its key, enabled flag, app code, url,
 * options, extra, slot and remark. writeToParcel and the Parcel constructor handle the fields in
 * the same fixed order, with the boolean carried as an int. CREATOR rebuilds instances through
 * that constructor.
 */
package cn.ralnotra.boss.universal.services;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo  implements Parcelable {
    /**
     * Strings start empty, but either constructor may replace them with null.
     */
    public String pageKey = "";
    public boolean enabled = true;
    public String appCode = "";
    public String url = "";
    public String options = "";
    public String extra = "";
    public String slot = "";
    public String remark = "";

    /**
     * remark is not a parameter, so it keeps its empty default here.
     */
    public PageInfo(String pageKey, boolean enabled ,String appCode, String url, String options, String extra, String slot ) {
        this.pageKey = pageKey;
        this.enabled = enabled;
        this.appCode = appCode;
        this.url = url;
        this.options = options;
        this.extra = extra;
        this.slot = slot;
    }

    @Override
    public int describeContents(){
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
   public void writeToParcel( Parcel out , int pos) {
        out.writeString(this.pageKey);
        // Written as an int, 1 for true and 0 for false.
        out.writeInt(this.enabled?1:0);
        out.writeString(this.appCode);
        out.writeString(this.url);
        out.writeString(this.options);
        out.writeString(this.extra);
        out.writeString(this.slot);
        // Written last and read last; any change to this order must be made in PageInfo(Parcel)
        // too, or the fields shift.
        out.writeString(this.remark);
    }
    public static final Parcelable.Creator<PageInfo>CREATOR = new Parcelable.Creator<PageInfo>(){
        @Override
        public PageInfo createFromParcel( Parcel in){
            return new PageInfo(in);
        }
        @Override
        public PageInfo[] newArray(int size){
            // The array slots start as null.
            return new PageInfo[size];
        }
    };
    /**
     * Reads in write order: pageKey, enabled, appCode, url, options, extra, slot, remark.
     */
    protected PageInfo( Parcel in) {
        pageKey = in.readString();
        // Only 1 reads back as true; any other int gives false.
        enabled = in.readInt()==1?true:false;
        appCode = in.readString();
        url = in.readString();
        options = in.readString();
        extra = in.readString();
        slot = in.readString();
        remark= in.readString();
    }
}
